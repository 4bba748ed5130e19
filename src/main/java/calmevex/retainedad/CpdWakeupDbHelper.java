/*
 * Opens the internal cpd_wakeup.db, at schema version 1, with a single cpd_wakeup table.
 * StepCountDb also falls back to this database for its step_count table.
 */
package calmevex.retainedad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CpdWakeupDbHelper extends SQLiteOpenHelper {
    public CpdWakeupDbHelper(Context context) {
        super(context, "cpd_wakeup.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists cpd_wakeup(name TEXT,packageName TEXT,path TEXT, icon TEXT ,status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade only re-runs the create-if-not-exists statement, so an existing table keeps
        // its columns and data.
        onCreate(database);
    }
}
