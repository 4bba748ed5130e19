package com.jalbero.tasks.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.handler.DialogEnum;
import com.jalbero.tasks.handler.GameMainHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calmevex.download.UpdateTipsDialog;
import stubs.server.RecordedRequest;

/** The system jobs, from the game's side: self-update, anti-cheat and device report, GameMainHandler. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    private GamePlayer game;

    @After
    public void stop() {
        if (game != null) {
            game.stop();
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedTheSameVersionIsNot() throws Exception {
        game = new GamePlayer();
        // The installed app is version 0 (no versionCode in the manifest), which the stand-in offers at
        // first.
        game.step("call checkAppUpdate true");
        assertEquals(1, game.server.getRequests("/one-wave-news/app-update").size());
        assertNull(game.topDialog());
        assertEquals("已经是最新版", ShadowToast.getTextOfLatestToast());

        game.server.setAppVersion(2);
        game.step("call checkAppUpdate true");
        assertTrue(String.valueOf(game.topDialog()), game.topDialog() instanceof UpdateTipsDialog);
        // The silent check tells of each offered version once.
        game.step("tap btn_cancel");
        game.step("call checkAppUpdate false");
        assertNull(game.topDialog());
        game.server.setAppVersion(3);
        game.step("call checkAppUpdate false");
        assertTrue(String.valueOf(game.topDialog()), game.topDialog() instanceof UpdateTipsDialog);
        shadowOf(game.activity().getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        game.step("tap btn_update");
        assertEquals(1, game.server.getRequests("/one-wave-news/app.apk").size());
        assertEquals("安装中", ((TextView) game.find("btn_update")).getText().toString());
        // The installer is handed a content uri it may read: a file uri throws from Android 7.
        Intent install = game.outside.get(game.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aCleanDeviceIsReportedAndCommitsAnEmulatorIsRefused() throws Exception {
        game = new GamePlayer();
        RecordedRequest report = last(reports(1));
        assertEquals(report.params.toString(), "0", report.param("emulator"));
        assertEquals("0", report.param("virtual"));
        game.step("call commitTask 3 false");
        List<RecordedRequest> commits = game.server.getRequests("/ad-sdk/submit-task");
        assertEquals("3", last(commits).param("task_type"));

        ShadowSystemProperties.override("ro.hardware", "vbox86");
        game.step("call commitTask 3 false");
        assertEquals("设备异常", ShadowToast.getTextOfLatestToast());
        assertEquals(commits.size(), game.server.getRequests("/ad-sdk/submit-task").size());
        assertEquals("1", last(reports(2)).param("emulator"));
    }

    @Test
    public void gameMainHandlerOpensWhatEachValueAsksFor() throws Exception {
        game = new GamePlayer();
        GameMainHandler handler = new GameMainHandler(game.activity(), game.callback(GameMainHandler.OnGameHandlerCallBack.class));
        Map<DialogEnum, String> opened = new LinkedHashMap<>();
        for (DialogEnum value : DialogEnum.values()) {
            int callbacks = game.callbacks.size();
            int toasts = ShadowToast.shownToastCount();
            int commits = game.server.getRequests("/ad-sdk/submit-task").size();
            handler.sendMessage(Message.obtain(handler, 0, value));
            game.settle();
            Dialog dialog = game.topDialog();
            List<String> seen = new ArrayList<>();
            seen.add(dialog == null ? "-" : dialog.getClass().getSimpleName());
            for (String call : game.callbacks.subList(callbacks, game.callbacks.size())) {
                if (call.startsWith("OnGameHandlerCallBack.")) {
                    seen.add(call);
                }
            }
            if (ShadowToast.shownToastCount() > toasts) {
                seen.add(ShadowToast.getTextOfLatestToast());
            }
            List<RecordedRequest> submitted = game.server.getRequests("/ad-sdk/submit-task");
            for (RecordedRequest commit : submitted.subList(commits, submitted.size())) {
                seen.add("task " + commit.param("task_type"));
            }
            opened.put(value, String.join(" ", seen));
            while (game.topDialog() != null) {
                for (Dialog shown : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                    shown.dismiss();
                }
                game.settle();
            }
        }
        Map<DialogEnum, String> expected = new LinkedHashMap<>();
        expected.put(DialogEnum.INVITE_ENTRANCE, "InviteEntranceDialog");
        expected.put(DialogEnum.INVITE_SECOND, "-");
        // The level task (3006) is committed before the red packet opens.
        expected.put(DialogEnum.CUSTOMSPASS, "CustomsPassDialog task 3006");
        expected.put(DialogEnum.BUBBLES, "CustomsPassDialog");
        expected.put(DialogEnum.ELIMINATE, "CustomsPassDialog");
        expected.put(DialogEnum.WITHDRAW, "WithdrawDialog");
        expected.put(DialogEnum.ACHIEVEMENT, "AchievementDialog");
        expected.put(DialogEnum.DAILYTASK, "-");
        expected.put(DialogEnum.DAILYLOTTERY, "LotteryDialog");
        expected.put(DialogEnum.DAILYATTENDANCE, "DailySignDialog");
        expected.put(DialogEnum.SETTING, "SettingDialog");
        expected.put(DialogEnum.FREE, "PassAwardDialog task 33");
        // A user signed up today has welfare tasks.
        expected.put(DialogEnum.NEWWELFARE, "WelfareDialog");
        expected.put(DialogEnum.LOGIN, "- OnGameHandlerCallBack.loginSuccess()");
        expected.put(DialogEnum.TREASUREBOX, "PassAwardDialog task 37");
        expected.put(DialogEnum.UPPER, "- 今日领取已达到上限");
        // The user has no WeChat openid, so the money task asks to bind first.
        expected.put(DialogEnum.CASHTASK, "BindWechatDialog");
        expected.put(DialogEnum.H5TASK, "H5TaskDialog");
        expected.put(DialogEnum.BANK, "BankDialog");
        expected.put(DialogEnum.NAIN_TASK, "MainTaskDialog");
        // The new-user red packet (task 1005) is still unclaimed, so it comes before the main panel.
        expected.put(DialogEnum.NEW_REDPACKET, "NewUserRedPacketDialog");
        expected.put(DialogEnum.CPD_ACTIVE, "CpdActiveDialog");
        expected.put(DialogEnum.CPL_DUOYOU, "LYCplWithdrawMoneyDialog");
        assertEquals(expected, opened);
    }

    /** The device reports, once there are this many: the SDK fills them (shell probes) on its worker, out of settle's sight. */
    private List<RecordedRequest> reports(int count) throws InterruptedException {
        for (int i = 0; i < 20 && game.server.getRequests("/ad-sdk/submit-device").size() < count; i++) {
            game.settle();
        }
        return game.server.getRequests("/ad-sdk/submit-device");
    }

    private static RecordedRequest last(List<RecordedRequest> requests) {
        return requests.get(requests.size() - 1);
    }
}
