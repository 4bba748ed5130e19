/*
 * Asks the user to confirm switching off the calendar reminder. On confirm, if WRITE_CALENDAR is
 * granted, it deletes the event through CalendarHelper and toasts the result. The dialog then
 * closes and reminderListener is told, whether or not anything was deleted. Both cancel controls
 * only close the dialog. dismiss() always clears the static instance, so the next open has to
 * create a new dialog.
 */
package calmevex.dialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.jalbero.tasks.R;
import com.jalbero.tasks.dialog.LYBaseDialog;
import com.jalbero.tasks.utils.CalendarHelper;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.Objects;

import calmevex.util.StringUtils;

public class CalendarReminderDialog extends LYBaseDialog {
    /**
     * This class only ever sets it to null, in dismiss().
     */
    public static CalendarReminderDialog instance;
    /**
     * Optional; when null the confirm path just skips the callback. Only the confirm button fires
     * it, never the cancel controls.
     */
    public CalendarReminderListener reminderListener;

    public CalendarReminderDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1, false, R.color.translucent);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            StringUtils.applyWindowFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));
            View vRoot = findViewById(R.id.root_layout);
            if (vRoot != null) {
                vRoot.setFitsSystemWindows(false);
            }
        }
        setCancelableOnTouchMenuOutside(false);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public View customPanel() {
        View targetView = LayoutInflater.from(mContext).inflate(R.layout.ly_calendar_reminder_close, null);
        targetView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission nothing is deleted and no toast appears, but the dialog
                // still closes and the listener still fires. requireNonNull throws if mContext is
                // null.
                if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(mContext), "android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED) {
                    removeCalendarReminder(CalendarReminderDialog.this);
                }
                // dismiss runs before the listener, so instance is already null when
                // onReminderClosed runs.
                CalendarReminderDialog.this.dismiss();
                if (reminderListener != null) {
                    reminderListener.onReminderClosed();
                }
            }
        });
        targetView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarReminderDialog.this.dismiss();
            }
        });

        targetView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarReminderDialog.this.dismiss();
            }
        });
        return targetView;
    }

    /**
     * Static and given the dialog, which supplies only the Context for the delete and the toasts.
     * A true result from deleteCalendarEvent means the event was removed.
     */
    public static void removeCalendarReminder(CalendarReminderDialog calendarReminderDialog) {
        boolean calendarReminderStates = CalendarHelper.deleteCalendarEvent(Objects.requireNonNull(calendarReminderDialog.getContext()));
        if (calendarReminderStates) {
            LYToastUtils.show(calendarReminderDialog.getContext(), "关闭成功");
        } else {
            LYToastUtils.show(calendarReminderDialog.getContext(), "关闭失败");
        }
    }

    /**
     * Clearing the reference after the base dismiss lets instance checks see that no dialog is
     * open.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
    }

    /**
     * A single callback, invoked only after the confirm button has dismissed the dialog.
     */
    public interface CalendarReminderListener {
        // called after the reminder was switched off, so the caller can update its switch and hint
        void onReminderClosed();
    }
}
