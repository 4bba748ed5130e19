package com.jalbero.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，保存在 SharedPreferences "ly_config" 中
 */
public class LYConfigUtils {

    private static final String NAME = "ly_config";

    private static SharedPreferences getPreferences(Context context) {
        // The application context is preferred so the preferences do not hold an Activity. The
        // given context is used if it is null.
        Context appContext = context.getApplicationContext();
        return (appContext != null ? appContext : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "" rather than null.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but later reads see the new value at once.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Missing int, long and boolean keys read as 0, 0L and false, the same as a stored zero or
     * false.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
