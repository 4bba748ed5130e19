package belnoro.ad2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table of ad positions: the display counters of each position id.
 */
public class PositionTable {

	public static final String TABLE_NAME = "position_table";

	public void createTable(SQLiteDatabase db) {
		// position_id is not UNIQUE, so keeping one row per position is up to the code writing the
		// table.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "position_id INTEGER,"
				+ "show_count INTEGER,"
				+ "click_count INTEGER,"
				+ "last_show_time INTEGER,"
				+ "request_time INTEGER)");
	}

	public void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * The counters are rebuilt from scratch after an upgrade.
	 */
	public void upgradeTable(SQLiteDatabase db, int oldVersion) {
		// oldVersion is not consulted; all show and click counts start again at nothing.
		dropTable(db);
		createTable(db);
	}
}
