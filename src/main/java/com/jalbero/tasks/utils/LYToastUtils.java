/*
 * Shows short or custom-length toasts through TaskReporter.showToast, taking either text or a
 * string resource id.
 */
package com.jalbero.tasks.utils;

import android.content.Context;
import android.widget.Toast;

import calmevex.report.TaskReporter;

public class LYToastUtils {

    public static void show(Context context, String text) {
        TaskReporter.showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int toastLong) {
        TaskReporter.showToast(context, text, toastLong);
    }

    /**
     * The int is a string resource id, resolved with context.getString, which throws
     * Resources.NotFoundException for an id that does not exist.
     */
    public static void show(Context context, int text) {
        TaskReporter.showToast(context, context.getString(text), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int text, int toastLong) {
        TaskReporter.showToast(context, context.getString(text), toastLong);
    }

}
