/*
 * Keeps one shared helper that, on its first getNotificationManager call, fetches the system
 * NotificationManager. On Android 8.0 or later that first call also registers one channel with
 * default importance, lights on, and vibration and sound off. Callers use getInstance and then
 * getNotificationManager; both results are cached and reused.
 */
package calmevex.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
    public static NotificationHelper instance;
    public Context             context;
    public NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public static NotificationHelper getInstance(Context context) {
        // Only the first call's context is kept; later calls return the cached helper and ignore
        // their argument.
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= 26) {
                // 适配Android 8.0的消息渠道
                NotificationChannel mChannel_1 = new NotificationChannel(
                        "LY_PUSH_NOTIFY_ID_1", "LY_PUSH_NOTIFY_NAME_1",
                        NotificationManager.IMPORTANCE_DEFAULT);
                mChannel_1.enableVibration(false);
                mChannel_1.enableLights(true);
                mChannel_1.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel_1);
            }
        }
        return notificationManager;
    }
}
