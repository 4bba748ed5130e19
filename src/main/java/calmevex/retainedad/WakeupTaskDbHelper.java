/*
 * Opens the internal wakeup_task.db, version 1, whose ad_task table pairs a package name with an
 * integer task day.
 */
package calmevex.retainedad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WakeupTaskDbHelper extends SQLiteOpenHelper {
    public WakeupTaskDbHelper(Context context) {
        super(context, "wakeup_task.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists ad_task (packageName TEXT,task_day INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade only re-runs the create statement, leaving an existing ad_task table
        // untouched.
        onCreate(database);
    }
}
