/*
 * Wraps a context's NotificationManager and, on Android 8.0 (API 26) and above, registers a
 * notification channel the first time the manager is fetched. The constructor triggers that fetch,
 * so the channel exists once an instance is built.
 */
package belnoro.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
    public static NotificationHelper instance;
    //Context
    public Context context;
    //NotificationManager
    public NotificationManager notificationManager;

    public NotificationHelper(Context cxt) {
        context = cxt;
        // Called here so the channel is created before any notification is posted.
        getNotificationManager();
    }

    //Notification
    public NotificationManager getNotificationManager() {
        // The manager and channel are set up once; later calls return the cached manager.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26, so older versions skip this step.
            if (Build.VERSION.SDK_INT >= 26) {
                /**
                 * NotificationChannel
                 * -id:即Channel的id，描述：即Channel的描述信息，importance：即Channel的重要程度。
                 */
                NotificationChannel channel = new NotificationChannel("JALBERO_PUSH_ID", "JALBERO_PUSH_NAME", NotificationManager.IMPORTANCE_DEFAULT);
                // Vibration and sound are turned off and the light is on, so posts on this channel
                // only show and blink.
                channel.enableVibration(false);
                channel.enableLights(true);
                channel.setSound(null, null);

                notificationManager.createNotificationChannel(channel);
            }
        }
        return notificationManager;
    }
}
