/*
 * Runs as a foreground service that keeps an ongoing notification with id 65536 posted while it
 * lives. onCreate picks the notification by API level and onDestroy removes the same id.
 * onStartCommand asks for a restart after a kill on Android 6 and lower, and onBind returns null,
 * so the service cannot be bound. On API 24 and 25 neither branch of onCreate runs, so no
 * notification is posted there.
 */
package com.jalbero.tasks.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalbero.base.utils.LYPackageUtils;
import com.jalbero.tasks.R;

import calmevex.notify.NotificationHelper;

/*
 * 服务
 *
 */
public class CoreService  extends Service{

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper.getInstance(this).getNotificationManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 安卓8以上用ChannelId方式
            NotificationHelper helper = NotificationHelper.getInstance(this);
            helper.getNotificationManager();
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id must match setChannelId below; the channel itself is not created
                // in this class.
                builder = new NotificationCompat.Builder(helper.context, "LY_PUSH_NOTIFY_ID_1");
            } else {
                builder = new NotificationCompat.Builder(helper.context);
            }
            Context context = helper.context;
            builder.setContentTitle(LYPackageUtils.getAppName(context, context.getPackageName()));
            builder.setContentText(helper.context.getResources().getString(R.string.keep_notify_content));
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.icon_notify);
            builder.setChannelId("LY_PUSH_NOTIFY_ID_1");
            builder.setOngoing(true);
            builder.setAutoCancel(false);
            // 0 is the default priority level.
            builder.setPriority(0);
            // 65536 is the id that onDestroy cancels, so both places must use the same value.
            startForeground(65536, builder.build());
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            android.app.Notification notification = new android.app.Notification();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                // -2 is the minimum priority level.
                notification.priority = -2;
            }
            startForeground(65536, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            stopForeground(true);
            NotificationHelper.getInstance(this).getNotificationManager().cancel(65536);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            NotificationHelper.getInstance(this).getNotificationManager().cancel(65536);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below Android 7 the system is asked to recreate the service after it is killed; newer
        // versions get the default result from Service.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
