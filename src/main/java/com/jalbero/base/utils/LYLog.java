package com.jalbero.base.utils;

import android.util.Log;

/**
 * 日志工具，EnableLog 为 false 时不输出
 */
public class LYLog {

    /** 由 LYGameTaskManager.setDebug / LYAdManagerFactory 设置 */
    public static boolean EnableLog = false;

    /**
     * Callers still build the message when logging is off; only the output is skipped.
     */
    public static void v(String tag, String msg) {
        if (EnableLog) {
            // String.valueOf makes a null message log as "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (EnableLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (EnableLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (EnableLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
