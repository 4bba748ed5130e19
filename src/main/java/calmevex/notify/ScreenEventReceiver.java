/*
 * Reacts to screen and system broadcasts for a StepService. Unlock and screen-off change the
 * service's shared static timerInterval. Shutdown, system-dialog close and the date, time and
 * minute-tick events make the service save its step data, and the time events then call
 * resetAtMidnight.
 */
package calmevex.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalbero.tasks.service.StepService;

public class ScreenEventReceiver extends BroadcastReceiver {
    public final StepService mService;

    public ScreenEventReceiver(StepService mService) {
        this.mService = mService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction(); // 获取监听事件
        switch (action) {
            case Intent.ACTION_USER_PRESENT: // 解屏
                // Unlock sets 3000 and screen-off sets 10000, so the interval is shorter while the
                // user is active.
                StepService.timerInterval = 3000;
                Log.d(StepService.TAG, "onReceive: 屏幕解锁");
                break;
            case Intent.ACTION_SCREEN_OFF: // 熄屏/锁屏
                StepService.timerInterval = 10000;
                Log.d(StepService.TAG, "onReceive: 熄屏");
                break;
            case Intent.ACTION_SHUTDOWN:
                mService.saveStepData();
                Log.d(StepService.TAG, "onReceive: 关机");
                break;
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                mService.saveStepData();
                Log.d(StepService.TAG, "onReceive: 长按关机健");
                break;
            case Intent.ACTION_DATE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
            // ACTION_TIME_TICK is broadcast each minute, so this branch saves and calls
            // resetAtMidnight about once a minute.
            case Intent.ACTION_TIME_TICK:
                mService.saveStepData();
                mService.resetAtMidnight();
                Log.d(StepService.TAG, "onReceive: 时间变化");
                break;
        }
    }
}
