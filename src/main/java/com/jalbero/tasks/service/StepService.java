/*
 * Counts the user's steps in a foreground service and stores today's total in the step_count
 * table. onCreate registers a screen and time broadcast receiver, registers a step sensor on a
 * separate thread, starts a 3000 ms timer and loads today's stored count into the static
 * stepCount. Sensor events add to stepCount. Each time the timer finishes, it writes stepCount to
 * today's row, refreshes the notification title and starts a new timer. Bound clients send message
 * 1000 with a replyTo Messenger and receive 2000 carrying the count under "steps".
 */
package com.jalbero.tasks.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalbero.tasks.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import calmevex.legacy.LegacyRecord;
import calmevex.notify.ScreenEventReceiver;
import calmevex.retainedad.StepCountDb;

/**
 * 计步器服务，计步传感器
 */
@Deprecated
public class StepService extends Service implements SensorEventListener {

    public final static String TAG = StepService.class.getName();

    /**
     * This is the total length of each countdown in ms, so stepCount is saved about every 3
     * seconds; the 1000 ms tick does nothing.
     */
    public static int timerInterval = 3000;

    /**
     * This is -1 until registerSensors runs, then 0 for the cumulative counter or 1 for the
     * detector. It stays -1 when neither sensor exists, and onSensorChanged then ignores every
     * event.
     */
    public static int sensorMode = -1;

    public SensorManager sensorManager;

    public BroadcastReceiver receiver;

    public StepCountTimer timer;

    public Messenger messenger = new Messenger(new MessageHandler());

    /**
     * Counter-mode baseline: initialSteps is the first reading, and lastSteps is the number of
     * steps since then that have already been added to stepCount.
     */
    public int initialSteps;
    public boolean initialized;
    public int lastSteps;
    /**
     * This is static so MessageHandler can read it, and it holds today's total, not the sensor's
     * since-boot value.
     */
    public static int stepCount;

    public NotificationManager notificationManager;


    public void startForegroundNotification() {
        // Below Android 8 this does nothing. Each call recreates the channel and reposts id 110,
        // so the title shows the current stepCount after every save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "MyChannelId";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "My Foreground Service", NotificationManager.IMPORTANCE_LOW);

            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setOngoing(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default))
                    .setContentTitle("今日步数" + stepCount + "步")
                    .setSmallIcon(R.drawable.avatar_default)
                    .setContentText("sun")
                    .setChannelId(CHANNEL_ID)
                    .build();
            startForeground(110, notification);
        }
    }

    /**
     * 每过0点，重置
     */
    public final void resetAtMidnight() {
        String str;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());//格式化时间
        str = sdf.format(new Date());
        // This acts only when called during the local minute 00:00, when it reloads stepCount from
        // queryTodaySteps; at any other time nothing changes.
        if ("00:00".equals(str)) {
            loadStepCount();
        }
    }

    public final void saveStepData() {
        ArrayList<LegacyRecord> list = StepCountDb.queryTodaySteps(this);
        // A non-empty result means today's row exists and is updated; otherwise a new row is
        // inserted.
        if (list.size()> 0) {
            int steps = stepCount;
            // Database errors are only logged, so a failed write leaves the table as it was and
            // the timer chain still continues; try-with-resources closes the database in both
            // branches.
            try (SQLiteDatabase database = StepCountDb.openDatabase(this)) {
                // Today's bounds come from SQLite's datetime('now','localtime'), matching the
                // local time stored by the insert.
                database.execSQL("update step_count set step_counts=? where time >= datetime('now','localtime','start of day','+0 day') and time < datetime('now','localtime','start of day','+1 day') ",
                        new Object[]{steps});
            } catch (Exception e) {
                Log.d("calmevex.h.e", "addStepData: " + e);
            }
        }else {
            int steps = stepCount;
            try (SQLiteDatabase database = StepCountDb.openDatabase(this)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                database.execSQL("insert into step_count (step_counts,date,time) values(?,?,?)",
                        new Object[]{steps, format.format(new Date()), new Timestamp(new Date().getTime())});
                Log.d("calmevex.h.e", "addStepData: ");
            } catch (Exception e) {
                Log.d("calmevex.h.e", "addStepData: ");
            }
        }
        startForegroundNotification();
        Log.d(TAG, "saveStepData: 当前步数 = " + stepCount);
    }

    public final void startCountDown() {
        // The new timer replaces the field, so onDestroy always cancels the most recent one.
        timer = new StepCountTimer(timerInterval, 1000);
        timer.start();
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.d(TAG, "onCreate: ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);  //android.intent.action.SCREEN_OFF锁屏广播
        filter.addAction(Intent.ACTION_SHUTDOWN); //android.intent.action.ACTION_SHUTDOWN关机广播。添加addAction() 方法，为接收的广播设置动作（Action），每个广播接收器可以添加多个动作意图，只需要添加多个action()方法即可
        filter.addAction(Intent.ACTION_USER_PRESENT); //android.intent.action.USER_PRESENT开屏广播
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); //android.intent.action.CLOSE_SYSTEM_DIALOGS一些应用关闭时，会用这个发送广播，例如按下home键
        filter.addAction(Intent.ACTION_DATE_CHANGED); //android.intent.action.DATE_CHANGED日期发生变化的广播
        filter.addAction(Intent.ACTION_TIME_CHANGED); //android.intent.action.TIME_SET时间设置变化的广播
        filter.addAction(Intent.ACTION_TIME_TICK); //android.intent.action.TIME_TICK时间流逝变化的广播
        receiver = new ScreenEventReceiver(this);
        registerReceiver(receiver, filter); //注册广播接收器

        // Sensor registration runs off the main thread, so sensorManager may still be null when
        // onDestroy runs, hence the null check there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerSensors(StepService.this); //注册计步传感器
            }
        }).start();

        startCountDown();//开始计时
        // The first save comes 3000 ms after startCountDown, on the same main thread, so today's
        // stored count is loaded before it can be overwritten.
        loadStepCount(); //加载步数
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Sensor listener and timer are released here.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        startForegroundNotification();
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int i = sensorMode;
        if (i == 0) {
            // Counter-mode example: a first reading of 5000 only sets the baseline and adds
            // nothing. A reading of 5003 then adds (3 - 0) = 3 and sets lastSteps to 3, and 5010
            // adds (10 - 3) = 7. Only the change since the previous reading is added, so stepCount
            // can start from the stored daily value.
            int currentSteps = (int) event.values[0];
            if (!initialized) {
                initialized = true;
                initialSteps = currentSteps;
            } else {
                int updateStepCount = (currentSteps - initialSteps) - lastSteps;
                stepCount += updateStepCount;  //步数刷新
                lastSteps = currentSteps - initialSteps;
            }
        } else if (i == 1) {
            //这里没有初始步数，每次预警只会是1
            if (event.values[0] == 1) {
                ++stepCount;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        return messenger.getBinder();
    }

    /**
     * This replies only to what 1000. The client must set msg.replyTo, and the reply carries the
     * static stepCount at that moment.
     */
    public static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    try {
                        Messenger messenger = msg.replyTo;
                        Message replyMsg = Message.obtain(null, 2000);
                        Bundle bundle = new Bundle();
                        bundle.putInt("steps", stepCount);//存储查询到的步数
                        replyMsg.setData(bundle);
                        messenger.send(replyMsg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * 获取当前日期的步数，因为从TYPE_STEP_COUNTER获得的是从开机到当前时刻的步数
     */
    public final void loadStepCount() {
        String str;
        Calendar calendar = Calendar.getInstance();
        str = calendar.getTimeInMillis() + "";

        // Takes the value of the first returned record, or 0 when there is none, replacing
        // whatever stepCount held.
        ArrayList<LegacyRecord> list = StepCountDb.queryTodaySteps(this);

        if (list.size() > 0) {
            stepCount = list.get(0).value;
        } else {
            stepCount = 0;
        }
    }

    /**
     * 注册计步传感器
     *
     * @param ctx 计步服务
     */
    public static void registerSensors(StepService ctx) {
        ctx.sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounterSenser = ctx.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor stepDetectorSensor = ctx.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);

        // The since-boot counter is preferred, and the detector is used only when no counter
        // exists; both register ctx, so events reach this service.
        if (stepCounterSenser != null) {
            sensorMode = 0;
            ctx.sensorManager.registerListener(ctx, stepCounterSenser, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (stepDetectorSensor != null) {
            sensorMode = 1;
            ctx.sensorManager.registerListener(ctx, stepDetectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }


    /**
     * This is an inner class so onFinish can call the service's save and restart methods; onTick
     * is empty, so only the end of each countdown matters.
     */
    public class StepCountTimer extends CountDownTimer {
        public StepCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Cancel, save, then start a fresh timer: this chain repeats every timerInterval until
            // onDestroy cancels the current timer.
            timer.cancel();
            saveStepData();
            startCountDown();
        }
    }
}
