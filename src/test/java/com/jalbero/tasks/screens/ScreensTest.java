package com.jalbero.tasks.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalbero.base.utils.LYMd5;
import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.activity.LYCpdTaskActivity;
import com.jalbero.tasks.task.LYTaskUtils;

import org.cocos2dx.javascript.permissions.PermissionTipsDialog;
import org.cocos2dx.javascript.permissions.PermissionsResultAction;
import org.cocos2dx.javascript.permissions.PermissionsUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import calmevex.report.AdInfo;
import calmevex.retainedad.RetainedAdDBUtils;
import calmevex.retainedad.StepCountDb;
import stubs.server.RecordedRequest;

/** The SDK's own screens and services that the game starts, and the consent and permission helpers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private GamePlayer game;

    @After
    public void stop() {
        // Null when the player's constructor failed.
        if (game != null) {
            game.stop();
        }
    }

    private String token() {
        return game.manager().getUserInfo().token;
    }

    @Test
    public void coinHistoryListsTheRecordsAndPagesInMoreAtTheEnd() throws Exception {
        game = new GamePlayer();
        // 21 paid tasks: one page of 20 and one more row.
        for (int i = 0; i < 21; i++) {
            // Ten of type 3, ten of type 9, then one of type 33: the 21st row only arrives with
            // the second page.
            new LYTaskUtils(game.activity()).commitTask(i < 10 ? 3 : i < 20 ? 9 : 33, "history_" + i, null);
        }
        game.settle();
        game.start("start", "com.jalbero.tasks.activity.LYIncomeExpensesActivity");
        RecyclerView list = (RecyclerView) game.find("rv_gold_record");
        assertEquals(20, list.getAdapter().getItemCount());
        // Rows of type 9 are among those on the first page.
        assertTrue(game.texts().toString(), game.texts().contains("悬浮球红包") && game.texts().contains("+50"));
        // Reaching the last row of page one makes the list ask for page 2.
        list.scrollToPosition(19);
        game.settle();
        List<RecordedRequest> pages = game.server.getRequests("/ad-sdk/coin-record");
        assertEquals(2, pages.size());
        assertEquals("2", pages.get(1).param("page"));
        assertEquals(21, list.getAdapter().getItemCount());
        // The footer text replaces the loader once the last page is in.
        assertTrue(game.texts().toString(), game.texts().contains("没有更多数据了"));
    }

    @Test
    public void retainedAppStepIsPaidAfterTheAppStayedOpen() throws Exception {
        game = new GamePlayer();
        // An ad's app was downloaded (the record the download listener keeps) and then installed.
        AdInfo app = new AdInfo();
        app.url = "示例应用";
        app.title = "com.example.retained";
        app.packageName = "/sdcard/.liyanmobi/download/retained.apk";
        app.totalBytes = game.manager().webTime;
        app.permissions = new AdInfo.PermissionFlags();
        RetainedAdDBUtils.addAdInfo(game.activity(), app);
        // Installing after the record is saved makes the task show under the completable tab.
        install("com.example.retained");
        game.start("start", "com.jalbero.tasks.activity.LYRetainedAdActivity");
        assertTrue(game.texts().toString(), game.texts().contains("示例应用") && game.texts().contains("+1600"));
        ViewPager pager = (ViewPager) game.find("viewpager");
        tab("未开始").performClick();
        // The second tab selects page 1, the first page 0.
        assertEquals(1, pager.getCurrentItem());
        tab("可完成").performClick();
        assertEquals(0, pager.getCurrentItem());
        game.tap("btn_detail");
        game.settle();
        assertTrue(game.texts().toString(), game.texts().contains("首次激活") && game.texts().contains("启动"));
        // Balance before opening, so both checks below compare against it.
        int coin = (Integer) game.server.getUserInfo(token()).get("coin");
        game.tap("btn_open");
        game.settle();
        // One second away is under the ten-second minimum: a toast, and the balance stays
        // unchanged.
        game.away(1000);
        assertEquals("时间不足10秒", ShadowToast.getTextOfLatestToast());
        assertEquals(coin, game.server.getUserInfo(token()).get("coin"));
        game.tap("btn_open");
        game.settle();
        // 10.5 seconds passes the minimum, so the step is submitted and paid.
        game.away(10_500);
        List<RecordedRequest> steps = game.server.getRequests("/ad-sdk/submit-task");
        RecordedRequest step = steps.get(steps.size() - 1);
        assertEquals("23", step.param("task_type"));
        // task_id is the MD5 of "retained_" + package + task type + user_id, e.g.
        // "retained_com.example.retained23" followed by the id.
        assertEquals(LYMd5.md5("retained_com.example.retained23" + game.manager().getUserInfo().user_id), step.param("task_id"));
        assertEquals(coin + 500, game.server.getUserInfo(token()).get("coin"));
        assertTrue(game.texts().toString(), game.topDialog() != null && game.texts().contains("500"));
    }

    @Test
    public void h5PageReachesTheAppThroughItsBridge() throws Exception {
        game = new GamePlayer();
        game.start("start", "com.jalbero.tasks.activity.LYH5TaskActivity", "title=H5任务", "url=http://sdk.adtasks.example/h5/task.html");
        WebView web = (WebView) game.find("webview");
        assertTrue(game.texts().contains("H5任务"));
        // The page URL carries the user's id, app id, token and client fields as query parameters;
        // imei is sent empty.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("task.html?user_id="
                + game.manager().getUserInfo().user_id + "&app_id=demo_app&token=" + token() + "&client_type=1&v1_ver=100&imei=&channel=default"));

        // Each message is a JSON object with method and args; callBack names the page function the
        // result is sent to.
        page(web, "{\"method\":\"tips\",\"args\":{\"title\":\"提示\",\"msg\":\"做完任务领金币\",\"callBack\":\"onTips\"}}");
        assertTrue(game.texts().toString(), game.texts().contains("做完任务领金币"));
        game.tap("btn_right");
        // The right button's answer goes back to the callback named by the page.
        assertEquals("javascript:onTips('点了确定')", shadowOf(web).getLastEvaluatedJavascript());

        page(web, "{\"method\":\"showRewardVideo\",\"args\":{\"callBack\":\"onVideo\"}}");
        assertEquals("javascript:onVideo('{\"complete\":true}')", shadowOf(web).getLastEvaluatedJavascript());

        page(web, "{\"method\":\"updateCoin\",\"args\":{\"coin\":777,\"todayCoin\":55}}");
        assertEquals(777, game.manager().getUserInfo().coin);
        assertEquals(55, game.manager().getUserInfo().todayCoin);

        // addCoin sets the balance to coin and adds reward to today's coins: 55 + 200 = 255.
        page(web, "{\"method\":\"addCoin\",\"args\":{\"coin\":1000,\"reward\":200,\"callBack\":\"onAdd\"}}");
        assertEquals(1000, game.manager().getUserInfo().coin);
        assertEquals(255, game.manager().getUserInfo().todayCoin);
        assertTrue(game.texts().toString(), game.topDialog() != null && game.texts().contains("200"));
        assertEquals("javascript:onAdd('金币已增加')", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void cpdTaskUnlocksAWithdrawalOrPaysTheDownloadTask() throws Exception {
        game = new GamePlayer();
        LYCpdTaskActivity unlock = (LYCpdTaskActivity) game.start("start", "com.jalbero.tasks.activity.LYCpdTaskActivity");
        assertTrue(game.texts().toString(), game.texts().contains("解锁提现特权"));
        unlock.actionButton.performClick();
        game.settle();
        // Unlocking adds one extra withdrawal on the server and returns RESULT_OK to the caller.
        assertEquals(1, game.server.getUserInfo(token()).get("extra_withdrawals"));
        assertEquals("提现特权已解锁", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        unlock.finish();

        LYCpdTaskActivity.start(game.activity(), 10007, "下载任务", null, "com.example.cpd");
        game.settle();
        LYCpdTaskActivity download = (LYCpdTaskActivity) game.topActivity();
        download.actionButton.performClick();
        // Before the app is installed the button only shows a toast.
        assertEquals("请先下载安装应用", ShadowToast.getTextOfLatestToast());
        install("com.example.cpd");
        download.actionButton.performClick();
        // Once the app is installed, the first click turns the button into a claim; the second
        // sends task 10007.
        assertEquals("领取奖励", download.actionButton.getText().toString());
        download.actionButton.performClick();
        game.settle();
        List<RecordedRequest> tasks = game.server.getRequests("/ad-sdk/submit-task");
        assertEquals("10007", tasks.get(tasks.size() - 1).param("task_type"));
        assertEquals("已完成", download.actionButton.getText().toString());
    }

    @Test
    public void keepAliveServiceRunsInTheForeground() throws Exception {
        game = new GamePlayer();
        Service service = game.startService("com.jalbero.tasks.service.CoreService");
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The keep-alive service runs in the foreground with its own channel, created before the
        // notification is posted.
        assertEquals(65536, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("LY_PUSH_NOTIFY_ID_1", notification.getChannelId());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(manager.getNotificationChannel("LY_PUSH_NOTIFY_ID_1") != null);
        assertEquals("正在为您守护金币收益", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void stepServiceCountsStepsAndSavesThem() throws Exception {
        game = new GamePlayer();
        Service service = game.startService("com.jalbero.tasks.service.StepService");
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The step counter reports a running total, so today's steps are the last reading minus
        // the first: 5012 - 5000 = 12.
        for (float reading : new float[]{5000, 5005, 5012}) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{reading}).build());
        }
        // The phone is about to shut down: the count is saved and shown.
        service.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        game.settle();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("今日步数12步", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Reads the newest saved row; try-with-resources closes both cursor and database.
        try (SQLiteDatabase database = StepCountDb.openDatabase(service);
             Cursor cursor = database.rawQuery("select step_counts from step_count order by id desc limit 1", new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals(12, cursor.getInt(0));
        }
    }

    @Test
    public void consentThenPermissionsAreAskedForAndAnswered() throws Exception {
        game = new GamePlayer();
        final List<String> results = new ArrayList<>();
        final PermissionsResultAction action = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                results.add("denied " + permission);
            }
        };
        new PermissionTipsDialog(game.activity(), new PermissionTipsDialog.OnButtonClickListener() {
            @Override
            public void onOkClick() {
                PermissionsUtils.requestPermissions(game.activity(), new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_CALENDAR}, action);
            }

            @Override
            public void onCancelClick() {
                results.add("cancel");
            }
        }).show();
        game.settle();
        TextView content = (TextView) game.find("tv_content");
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the consent text opens the agreement in a web page dialog.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        game.settle();
        assertTrue(game.texts().toString(), game.topDialog() instanceof calmevex.dialog.WebPageDialog && game.texts().contains("用户协议"));
        // Dismissing the agreement puts the tips dialog back on top, so the tap reaches its ok
        // button.
        game.topDialog().dismiss();
        game.settle();
        game.tap("btn_ok");
        game.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(game.activity()).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        shadowOf(game.activity().getApplication()).grantPermissions(request.requestedPermissions);
        // An all-zero result array means every permission was granted, as 0 is PERMISSION_GRANTED.
        game.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        assertEquals("[granted]", results.toString());
        // A permission the manifest does not declare is refused without asking.
        PermissionsUtils.requestPermissions(game.activity(), new String[]{Manifest.permission.CAMERA}, action);
        assertEquals("[granted, denied android.permission.CAMERA]", results.toString());
    }

    /** The page calls ZZJSBridge.callApp from the WebView's script thread. */
    private void page(WebView web, final String message) throws Exception {
        final Object bridge = shadowOf(web).getJavascriptInterface("ZZJSBridge");
        // The bridge is called off the main thread, as the WebView does; join waits for the call
        // before settle runs the work it posted.
        Thread script = new Thread(() -> {
            try {
                bridge.getClass().getMethod("callApp", String.class).invoke(bridge, message);
            } catch (ReflectiveOperationException e) {
                // An exception here ends only the script thread and never reaches the test thread.
                throw new IllegalStateException(e);
            }
        });
        script.start();
        script.join();
        game.settle();
    }

    /** The user installs an app with a launcher screen. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Package info alone is not enough: the app also needs a launcher activity so it can be
        // found and opened.
        shadowOf(game.activity().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.activity().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(game.activity().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private TextView tab(String title) {
        List<TextView> found = new ArrayList<>();
        collect(game.find("magic_indicator"), title, found);
        // Throws when no tab has that title.
        return found.get(0);
    }

    private static void collect(View view, String title, List<TextView> found) {
        // Depth-first; a matching TextView is collected and its children are not searched.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), title, found);
            }
        }
    }
}
