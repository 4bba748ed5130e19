/*
 * Opens database "Discovery_DB" at version 9 and delegates schema work to its ad and position
 * tables. On create and on downgrade it drops and recreates both tables. On upgrade it passes the
 * old version to each table, and in the else branch both tables are rebuilt empty.
 */
package belnoro.ad2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DiscoveryDbHelper extends SQLiteOpenHelper {

	public DiscoveryDbHelper(Context context) {
		super(context, "Discovery_DB", null, 9);
	}

	public AdTable adTable = new AdTable();
	public PositionTable positionTable = new PositionTable();

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first makes creation succeed even if a table with that name already exists.
		adTable.dropTable(db);
		adTable.createTable(db);
		positionTable.dropTable(db);
		positionTable.createTable(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		adTable.dropTable(db);
		adTable.createTable(db);
		positionTable.dropTable(db);
		positionTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			adTable.upgradeTable(db, oldVersion);
			positionTable.upgradeTable(db, oldVersion);
		} else {
			adTable.dropTable(db);
			adTable.createTable(db);
			positionTable.dropTable(db);
			positionTable.createTable(db);
		}
	}

}
