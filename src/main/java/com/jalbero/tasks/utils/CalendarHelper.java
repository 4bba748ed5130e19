package com.jalbero.tasks.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.jalbero.base.utils.LYLog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 系统日历提醒（签到提醒）
 * 提醒写在 SDK 自己的本地日历账户里，关闭提醒时删除这个账户下的全部事件。需要日历读写权限。
 */
public class CalendarHelper {

    public static final String TAG = "CalendarHelper";

    public static final String ACCOUNT_NAME = "ly_task_reminder";
    public static final String CALENDAR_NAME = "签到提醒";

    /**
     * 重新写入提醒：先删除旧的提醒，再从今天起每天提醒一次，共 days 天
     *
     * @param startOffset 提醒开始时间距当天零点的毫秒数
     * @param duration    每次提醒事件的时长（毫秒）
     * @return 是否写入成功
     */
    public static boolean renewalCalendarEvent(Context context, int days, String title, String description, long startOffset, long duration) {
        try {
            // create is true, so the first use makes the local calendar. A negative id means it
            // was neither found nor created.
            long calendarId = getCalendarId(context, true);
            if (calendarId < 0) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            // Old events are removed first, so repeated renewals never stack duplicate reminders.
            deleteEvents(resolver, calendarId);

            // This is midnight today in the default time zone, e.g. startOffset 32,400,000 ms
            // gives 09:00 today. If that time has already passed, the first occurrence is in the
            // past.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long start = calendar.getTimeInMillis() + startOffset;

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, start);
            // A recurring event takes DURATION in place of DTEND. For example, 1,800,000 ms
            // becomes "PT1800S", and any sub-second remainder is dropped.
            event.put(CalendarContract.Events.DURATION, "PT" + (duration / 1000) + "S");
            // COUNT=days gives exactly days occurrences, the first one today.
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;COUNT=" + days);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }

            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the returned URI.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            // 0 minutes makes the alert fire at the event's start time.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (Exception e) {
            LYLog.e(TAG, "renewalCalendarEvent: " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除 SDK 写入的全部提醒
     *
     * @return 是否操作成功（没有提醒时也算成功）
     */
    public static boolean deleteCalendarEvent(Context context) {
        try {
            long calendarId = getCalendarId(context, false);
            // The calendar is not created just to delete from it. A missing calendar counts as
            // success.
            if (calendarId >= 0) {
                deleteEvents(context.getContentResolver(), calendarId);
            }
            return true;
        } catch (Exception e) {
            LYLog.e(TAG, "deleteCalendarEvent: " + e.getMessage());
            return false;
        }
    }

    public static void deleteEvents(ContentResolver resolver, long calendarId) {
        // Removes every event in this calendar, not only ones with a given title.
        resolver.delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CALENDAR_ID + " = ?", new String[]{String.valueOf(calendarId)});
    }

    /**
     * SDK 本地日历账户的 id，没有时按 create 新建；失败返回 -1
     */
    public static long getCalendarId(Context context, boolean create) {
        ContentResolver resolver = context.getContentResolver();
        // The calendar is matched by account name and local account type only.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
        if (cursor != null) {
            try {
                // If several calendars match, the first row is used.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        if (!create) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFFC483C);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // The provider accepts new calendars only from a sync adapter. That is why the caller flag
        // and the account name/type go in the query.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, values);
        // The new calendar id is the last path segment of the returned URI.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
