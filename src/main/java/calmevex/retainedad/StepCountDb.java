/*
 * Stores and reads daily step records in a step_count table. openDatabase prefers a database file
 * under a hidden per-package folder on external storage. It falls back to the internal
 * cpd_wakeup.db when storage is not mounted. queryTodaySteps opens the database, reads today's
 * rows newest first into LegacyRecord objects, and closes it.
 */
package calmevex.retainedad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jalbero.base.utils.LYLog;

import java.io.File;
import java.util.ArrayList;

import calmevex.legacy.LegacyRecord;
import calmevex.util.StringUtils;

public class StepCountDb {
    public static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase database;
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so read-only or absent storage
        // takes the internal fallback.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File folder = new File(Environment.getExternalStorageDirectory(), StringUtils.newBuilder(".liyanmobi/db/").append(context.getPackageName()).toString());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(folder + "/step_count.db", null);
            // A new file reports user_version 0, so the table is created and the version set to 1
            // once; later opens skip this block.
            if (database.getVersion() != 1) {
                database.execSQL("create table if not exists step_count(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,step_counts INTEGER,time smalldatetime)");
                database.setVersion(1);
            }
        } else {
            // Here the table statement runs on every call, relying on if not exists to avoid
            // recreating it.
            database = new CpdWakeupDbHelper(context).getWritableDatabase();
            database.execSQL("create table if not exists step_count(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,step_counts INTEGER,time smalldatetime)");
        }
        return database;
    }

    public static ArrayList<LegacyRecord> queryTodaySteps(Context context) {
        ArrayList<LegacyRecord> records = new ArrayList<>();
        try (SQLiteDatabase database = openDatabase(context)) {
            // Keeps rows whose time falls from local midnight today up to, but not including,
            // local midnight tomorrow. A row at 23:59 today is included; one at 00:00 tomorrow is
            // not. Matching relies on time being stored in the same YYYY-MM-DD HH:MM:SS form that
            // datetime() returns.
            Cursor cursor = database.rawQuery("select * from step_count where time >= datetime('now','localtime','start of day','+0 day') and time < datetime('now','localtime','start of day','+1 day') order by id desc ", new String[0]);
            String dateColumn = "date";
            // A null cursor or an empty result returns the empty list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String date = cursor.getString(cursor.getColumnIndex(dateColumn));
                    int stepCount = cursor.getInt(cursor.getColumnIndex("step_counts"));
                    LegacyRecord record = new LegacyRecord(id, date, stepCount);
                    records.add(record);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any failure, including one while opening the database, is only logged; rows read
            // before it stay in the returned list.
            LYLog.d("e", "getStepData: " + e);
        }
        return records;
    }
}
