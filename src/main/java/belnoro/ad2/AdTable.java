package belnoro.ad2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table of cached discovery ads, one row per unique ad key; list fields are stored as strings
 * and read back through a ListParser.
 */
public class AdTable {

	public static final String TABLE_NAME = "ad_table";

	public void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS leaves an existing table as it is. A changed column list reaches old
		// installs only through upgradeTable.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "unique_key TEXT,"
				+ "position_id INTEGER,"
				+ "text1 TEXT,"
				+ "text2 TEXT,"
				+ "text3 TEXT,"
				+ "text4 TEXT,"
				+ "image_url1 TEXT,"
				+ "image_url2 TEXT,"
				+ "image_url3 TEXT,"
				+ "img_list TEXT,"
				+ "video_url TEXT,"
				+ "jump_url TEXT,"
				+ "package_name TEXT,"
				+ "app_download_url TEXT,"
				+ "content_type INTEGER,"
				+ "expire_time INTEGER,"
				+ "context BLOB)");
	}

	public void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * Cached ads are only a cache, so an older table is rebuilt empty.
	 */
	public void upgradeTable(SQLiteDatabase db, int oldVersion) {
		// oldVersion is not consulted; every cached row is lost.
		dropTable(db);
		createTable(db);
	}
}
