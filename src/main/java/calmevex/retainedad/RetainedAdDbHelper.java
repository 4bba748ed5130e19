/*
 * Opens the internal retained_ad.db, at schema version 2. It holds the retained_ad table, which
 * stores the icon as a BLOB, and the third_wake_ad table.
 */
package calmevex.retainedad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RetainedAdDbHelper extends SQLiteOpenHelper {
    public RetainedAdDbHelper(Context context) {
        super(context, "retained_ad.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table if not exists retained_ad(name TEXT,packageName TEXT,path TEXT, task TEXT,downloadTime TEXT,installTime TEXT,icon BLOB)");
        database.execSQL("create table if not exists third_wake_ad(packageName TEXT,installTime LONG,status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // An upgrade only adds whichever of the two tables is missing; existing tables are neither
        // altered nor cleared.
        onCreate(database);
    }
}
