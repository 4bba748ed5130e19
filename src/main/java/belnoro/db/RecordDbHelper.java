/*
 * Opens a version-1 SQLite database holding one table of task id, name, package name and time
 * rows.
 */
package belnoro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {

    public RecordDbHelper(Context context) {
        super(context, "dalriria_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists dalriria_record(taskId TEXT,name TEXT,packageName TEXT, time LONG)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because the create uses "if not exists", an upgrade keeps the existing table and its
        // rows.
        onCreate(db);
    }
}
