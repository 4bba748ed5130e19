package com.jalbero.tasks.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import calmevex.dialog.CalendarReminderDialog;
import calmevex.dialog.DailySignDialog;
import calmevex.dialog.DailySignRuleDialog;
import calmevex.dialog.PassAwardDialog;
import calmevex.dialog.SignInDialog2;
import calmevex.dialog.WithdrawSuccessDialog;
import stubs.server.RecordedRequest;

/** The sign-in jobs from the game's side: the 7-day sign with its task, the legacy sign-in and its doubling. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private GamePlayer game;

    @Before
    public void start() throws Exception {
        game = new GamePlayer();
        // Signing pays out to WeChat, so the player has bound it.
        game.manager().getUserInfo().openid = "stub-openid-1";
    }

    @After
    public void stop() {
        game.stop();
    }

    private void tapIn(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        // Settling after each click lets the backend calls and dialogs it starts finish before the
        // next assertion.
        game.settle();
    }

    private String token() {
        return game.manager().getUserInfo().token;
    }

    @Test
    public void dailySignWantsTodaysTaskThenSignsOnce() throws Exception {
        game.step("invoke 10009 {}");
        DailySignDialog sign = (DailySignDialog) game.topDialog();
        assertTrue(game.texts().toString(), game.texts().containsAll(Arrays.asList("已连续签到0天", "签到", "观看视频", "0/1")));
        // Signing before the day's task is done only shows a toast and sends nothing.
        tapIn(sign, R.id.content_view);
        assertEquals("请先完成今日任务，签到完成现金直接到账到微信", ShadowToast.getTextOfLatestToast());
        assertTrue(game.server.getRequests("/ad-sdk/game-sign-submit").isEmpty());

        // The day's task commits task type 3, and only after that does the sign go through.
        tapIn(sign, R.id.item_click);
        List<RecordedRequest> commits = game.server.getRequests("/ad-sdk/submit-task");
        assertEquals("3", commits.get(commits.size() - 1).param("task_type"));
        tapIn(sign, R.id.content_view);
        assertEquals(1, game.server.getRequests("/ad-sdk/game-sign-submit").size());
        // The reward dialog opens on top, while the sign dialog stays open underneath and updates
        // its counter.
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        assertEquals("已连续签到1天", sign.signTimeView.getText().toString());
        assertEquals(1, game.server.getUserInfo(token()).get("sign_day"));
        // Signed today: the day is no longer a sign button.
        tapIn(sign, R.id.content_view);
        // The count stays at one request, because a second tap on the same day sends nothing.
        assertEquals(1, game.server.getRequests("/ad-sdk/game-sign-submit").size());
    }

    @Test
    public void legacySignInPaysTheDayThenOffersTheDoubling() throws Exception {
        game.step("call showCoinDialog");
        assertTrue(game.topDialog() instanceof SignInDialog2);
        // Day 1 pays 100 and day 7 pays 1000, and the button reads 领取 before signing.
        assertTrue(game.texts().containsAll(Arrays.asList("已连续签到0天", "第1天", "100", "第7天", "1000", "领取")));
        game.step("tap pull_layout");
        assertEquals(1, game.server.getRequests("/ad-sdk/sign-in").size());
        assertTrue(game.topDialog() instanceof WithdrawSuccessDialog);
        // The backend coin total after the first sign is exactly the day-1 reward.
        assertEquals(100, game.server.getUserInfo(token()).get("coin"));

        // Already signed today: the button doubles the reward through a video instead of signing again.
        game.step("call showCoinDialog");
        assertTrue(game.texts().containsAll(Arrays.asList("已连续签到1天", "翻倍领取")));
        game.step("tap pull_layout");
        // No second sign-in request is sent; the doubling commits task type 5 instead.
        assertEquals(1, game.server.getRequests("/ad-sdk/sign-in").size());
        List<RecordedRequest> commits = game.server.getRequests("/ad-sdk/submit-task");
        assertEquals("5", commits.get(commits.size() - 1).param("task_type"));
        // The doubling adds another 200 to the 100 already paid: 100 + 200 = 300.
        assertEquals(300, game.server.getUserInfo(token()).get("coin"));

        game.step("call showDailyTaskSign");
        assertTrue(game.topDialog() instanceof DailySignDialog);
    }

    @Test
    public void rulesAndCalendarReminderOpenAndClose() throws Exception {
        // Nothing in the SDK opens these two yet; they are shown as the sign page would.
        DailySignRuleDialog rules = new DailySignRuleDialog(game.activity());
        rules.show();
        game.settle();
        assertTrue(game.texts().contains("1. 每天需要完成今日任务，才可以成功签到"));
        tapIn(rules, R.id.tv_close);
        assertFalse(rules.isShowing());

        // The reminder works on the calendar, so the permission is granted before the dialog is
        // shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        CalendarReminderDialog reminder = new CalendarReminderDialog(game.activity());
        // The listener records its calls in game.callbacks, which the assertion below reads.
        reminder.reminderListener = game.callback(CalendarReminderDialog.CalendarReminderListener.class);
        reminder.show();
        tapIn(reminder, R.id.tv_confirm);
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        assertTrue(game.callbacks.contains("CalendarReminderListener.onReminderClosed()"));
        assertFalse(reminder.isShowing());
    }
}
