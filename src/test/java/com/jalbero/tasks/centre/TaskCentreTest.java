package com.jalbero.tasks.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.R;
import com.jalbero.tasks.config.LYSdkPage;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYUserCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import belnoro.ad.AdUtils;
import belnoro.util.Md5Util;
import calmevex.dialog.AchievementDialog;
import calmevex.dialog.BindWechatDialog;
import calmevex.dialog.ChooseWayDialog;
import calmevex.dialog.CpdActiveDialog;
import calmevex.dialog.CpdTaskUnlockDialog;
import calmevex.dialog.DailySignDialog;
import calmevex.dialog.H5TaskDialog;
import calmevex.dialog.InvitationDialog;
import calmevex.dialog.LevelExplainDialog;
import calmevex.dialog.LotteryDialog;
import calmevex.dialog.MainTaskDialog;
import calmevex.dialog.PassAwardDialog;
import calmevex.dialog.TaskDialogLauncher;
import calmevex.dialog.VideoCoinAwardDialog;
import calmevex.dialog.WelfareDialog;
import calmevex.dialog.WithdrawDialog;
import calmevex.request.AddLotteryCountRequest;
import calmevex.taskui.TaskTypeTwoView;
import stubs.server.RecordedRequest;

/** The task centres from the game's side: each opens from its entry, fills from the backend and its buttons act. */
@RunWith(RobolectricTestRunner.class)
public class TaskCentreTest {

    private GamePlayer game;

    @Before
    public void start() throws Exception {
        game = new GamePlayer();
    }

    @After
    public void stop() {
        game.stop();
    }

    /**
     * This returns the task type of the latest commit. It throws an index error if no commit was
     * sent.
     */
    private String lastCommit() {
        List<RecordedRequest> commits = game.server.getRequests("/ad-sdk/submit-task");
        return commits.get(commits.size() - 1).param("task_type");
    }

    private boolean shows(String... texts) {
        return game.texts().containsAll(Arrays.asList(texts));
    }

    /**
     * The coin total is read from the stub backend for the current user, not from the UI.
     */
    private int coin() {
        return (Integer) game.server.getUserInfo(game.manager().getUserInfo().token).get("coin");
    }

    @Test
    public void mainTaskPanelListsItsCardsAndEachCardPays() throws Exception {
        game.step("invoke 10012 {}");
        assertTrue(game.topDialog() instanceof MainTaskDialog);
        assertTrue(game.texts().toString(), shows("0.8元", "每日观看视频", "还需20视频币", "下载体验应用", "示例应用"));
        // The video card commits task 36 and shows the video-coin award.
        game.step("tap tv_action");
        assertEquals("36", lastCommit());
        assertTrue(game.topDialog() instanceof VideoCoinAwardDialog);
        game.step("tap award");
        // One award lowers the video coins still needed from 20 to 19.
        assertTrue(game.texts().toString(), shows("还需19视频币"));
        // The download card, for a user with WeChat bound.
        game.manager().getUserInfo().openid = "stub-openid-1";
        // The card view is taken directly from the dialog, because its text changes while the
        // download runs.
        TaskTypeTwoView card = ((MainTaskDialog) game.topDialog()).typeTwoTask;
        card.actionView.performClick();
        // The apk comes from this machine on the downloader's own thread; the installer follows.
        for (int i = 0; i < 50 && !"安装".equals(card.actionView.getText().toString()); i++) {
            Thread.sleep(100);
            game.settle();
        }
        assertEquals("安装", card.actionView.getText().toString());
        // Exactly one download request is sent for the apk.
        assertEquals(1, game.server.getRequests("/files/stubapp.apk").size());
        install("com.example.stubapp");
        // The package-added broadcast is what turns the card from 安装 into 打开.
        assertEquals("打开", card.actionView.getText().toString());
        card.actionView.performClick();
        // Five seconds pass after opening the app before the reward message is checked.
        game.step("wait 5000");
        assertTrue(game.texts().toString(), shows("奖励将发放至微信账户，请注意查收"));
        assertEquals("任务已完成", card.descView.getText().toString());

        // Opened with the sign-in module, closing it leads on to the daily sign.
        game.step("call showMainTaskPanel true");
        game.step("tap close");
        assertTrue(game.topDialog() instanceof DailySignDialog);
    }

    @Test
    public void achievementDailyTabClaimsAFinishedTask() throws Exception {
        game.step("invoke 10007 {}");
        assertTrue(game.topDialog() instanceof AchievementDialog);
        assertTrue(shows("每日任务", "每日登录", "1/1", "+0.02元"));
        game.step("tap item_click");
        // Claiming the daily-login task asks for the reward of type 2002, which brings the coin
        // total to 200.
        assertEquals("2002", game.server.getRequests("/ad-sdk/get-task-reward").get(0).param("task_type"));
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        assertEquals(200, coin());
    }

    @Test
    public void luckyWheelSpinsForAPrizeUntilNoDrawIsLeft() throws Exception {
        game.step("invoke 10008 {}");
        assertTrue(game.topDialog() instanceof LotteryDialog);
        // A fresh day starts with 20 draws.
        assertTrue(shows("剩余次数：20", "开始抽奖"));
        game.step("tap lottery_layout");
        assertEquals(1, game.server.getRequests("/ad-sdk/lottery-count-add").size());
        // The prize is random, so any of these three task types is a valid commit.
        assertTrue(Arrays.asList("2", "40", "41").contains(lastCommit()));
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        assertTrue(coin() >= 100);

        // The other 19 draws of the day go elsewhere; the wheel then refuses to spin.
        for (int i = 0; i < 19; i++) {
            // These draws go straight to the backend with the current token, without going through
            // the wheel.
            AddLotteryCountRequest.Default draw = new AddLotteryCountRequest.Default(game.activity());
            draw.token = game.manager().getUserInfo().token;
            new AddLotteryCountRequest(draw.context, draw).request(null);
        }
        // Settling lets all 19 requests finish before the wheel is reopened.
        game.settle();
        game.step("call showDailyLottery");
        assertTrue(shows("剩余次数：0", "明日继续"));
        // With no draw left, the start area is disabled, not just relabelled.
        assertFalse(game.find("lottery_layout").isEnabled());
    }

    @Test
    public void welfareListsANewUsersTasksUntilItsWindowEnds() throws Exception {
        // The video achievement is done on the backend; the next login brings it.
        game.server.setTaskCount(game.manager().getUserInfo().token, 3001, 100);
        // A count of 100 for task 3001 is its full target, so its row can be claimed.
        LYUserCacheUtils.autoLogin(game.activity());
        game.settle();
        // A new user leaving the invite entrance gets the welfare.
        game.step("call showInviteEntrance true");
        game.step("tap close");
        assertTrue(game.topDialog() instanceof WelfareDialog);
        assertTrue(game.texts().toString(), shows("满1元可提现1元", "可提现金额:0.0元", "累计观看100次视频", "100/100", "0.2元"));
        List<String> tasks = new ArrayList<>();
        for (LYTaskInfo task : ((WelfareDialog) game.topDialog()).taskList) {
            tasks.add(task.task_name + " " + task.count + "/" + task.max + " " + task.reward);
        }
        // Rows follow the backend's order. Each entry is count/max and then the reward, and
        // claiming the first row adds its 2000 to the coin total.
        assertEquals("[累计观看100次视频 100/100 2000, 玩家等级达到50级 0/50 1000, 再看20个视频 0/20 1200]", tasks.toString());
        welfareRow("累计观看100次视频").performClick();
        game.settle();
        assertEquals("3001", game.server.getRequests("/ad-sdk/get-task-reward").get(0).param("task_type"));
        assertEquals(2000, coin());
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        game.topDialog().dismiss();
        // This drains the recorded requests, so only the requests of the next click are checked.
        game.newRequests();
        welfareRow("再看20个视频").performClick();
        game.settle();
        // The two commits are sorted because they may arrive in either order.
        assertEquals("[2001, 4001]", game.newRequests().stream().filter(r -> r.path.equals("/ad-sdk/submit-task"))
                .map(r -> r.param("task_type")).sorted().collect(Collectors.toList()).toString());
        game.step("tap award");
        assertTrue(game.topDialog() instanceof WithdrawDialog);
        game.topDialog().dismiss();

        // Two days after sign-up the same way leads to the daily sign.
        game.server.advanceDays(3);
        // The stub server's date has moved, and only a new login carries that to the game.
        LYUserCacheUtils.autoLogin(game.activity());
        game.settle();
        game.step("call showInviteEntrance true");
        game.step("tap close");
        assertTrue(game.topDialog() instanceof DailySignDialog);
    }

    /** the action button of the welfare row with this title */
    private View welfareRow(String title) {
        RecyclerView rows = ((WelfareDialog) game.topDialog()).recycler;
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            // Rows are recycled, so each position is scrolled to and then measured and laid out at
            // the current size. This makes its view exist before it is looked up.
            rows.scrollToPosition(position);
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
            // The view is null for a position that is not laid out, and that position is skipped.
            View row = rows.getLayoutManager().findViewByPosition(position);
            if (row != null && title.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                return row.findViewById(R.id.item_click);
            }
        }
        // No row in the whole adapter has this title.
        throw new IllegalStateException("no row " + title);
    }

    @Test
    public void h5TaskOpensTheTaskPage() throws Exception {
        game.step("invoke 10014 {}");
        H5TaskDialog page = (H5TaskDialog) game.topDialog();
        assertTrue(shows("H5任务"));
        assertEquals("http://sdk.adtasks.example/h5/task.html", shadowOf(page.webView).getLastLoadedUrl());
        game.step("tap iv_close");
        assertFalse(page.isShowing());
    }

    @Test
    public void wakeUpAsksForAppsAndOffersAVideoWhenThereAreNone() throws Exception {
        game.step("invoke 10018 {}");
        assertTrue(game.topDialog() instanceof CpdActiveDialog);
        assertEquals(1, game.server.getRequests("/ad-sdk/get-active-task").size());
        // The wake-up ad request carries this package name.
        assertEquals("com.yshp.hyswz", game.server.getRequests("/one-wave-news/wakeup-ads").get(0).param("packageName"));
        assertTrue(shows("当前没有任务，去试试别的吧", "前往"));
        // With no apps offered, the go button starts a video (task 36) instead.
        game.step("tap btn_retry");
        assertEquals("36", lastCommit());
        assertTrue(game.topDialog() instanceof VideoCoinAwardDialog);
    }

    @Test
    public void moneyTaskWantsWeChatThenPaysForTheAdsAppKeptOpen10s() throws Exception {
        // This is taken as a baseline, so only requests made by this test are counted.
        int asked = game.server.getRequests("/ad-sdk/get-vip-task").size();
        game.step("invoke 10015 {}");
        assertTrue(game.topDialog() instanceof BindWechatDialog);
        // Without a bound WeChat, the bind dialog opens and no task is requested.
        assertEquals(asked, game.server.getRequests("/ad-sdk/get-vip-task").size());

        game.manager().getUserInfo().openid = "stub-openid-1";
        game.step("invoke 10015 {}");
        assertEquals(asked + 1, game.server.getRequests("/ad-sdk/get-vip-task").size());
        assertTrue(game.topDialog() instanceof TaskDialogLauncher);
        assertTrue(shows("现金任务", "您被现金任务砸中啦", "领取0.3元现金，秒到账"));

        // The player taps the ad while its video plays, installs its app (the installer comes to the
        // front) and keeps it open 10 s.
        game.tap("go");
        View ad = null;
        // The ad view appears only after some main-looper tasks. They are run one at a time, up to
        // 20, until the tag is found; if it never appears, ad stays null and the click below
        // throws.
        for (int i = 0; ad == null && i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ad = game.activity().getWindow().getDecorView().findViewWithTag("stub-reward_video");
        }
        ad.performClick();
        game.settle();
        install("com.example.cashapp");
        game.away(1000);
        assertTrue(game.find("open").isClickable());
        game.step("tap open");
        game.away(1000);
        // After only 1 s open, the claim is refused with a toast and the claim button stays
        // unclickable.
        assertEquals("打开时间不足10秒", ShadowToast.getTextOfLatestToast());
        assertFalse(game.find("to").isClickable());
        game.step("tap open");
        game.away(10000);
        // Once the app has been open past 10 s, the claim button becomes clickable.
        assertTrue(game.find("to").isClickable());
        game.step("tap to");
        // The reward is sent as the "0.3" string shown on the card.
        assertEquals("0.3", game.server.getRequests("/ad-sdk/submit-vip-task").get(0).param("task_reward"));
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        assertTrue(shows("0.3元", "奖励将发放至微信账户，请注意查收"));
    }

    /** Android installs an app with a launcher screen and tells the apps so. */
    private void install(String pkg) throws Exception {
        PackageManager packages = game.activity().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(packages).installPackage(info);
        // A MAIN/LAUNCHER activity lets a launch intent for the package resolve, which the 打开 step
        // depends on.
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(packages).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packages).addIntentFilterForActivity(main, launcher);
        // Settling runs the receivers of the package-added broadcast before the caller checks the
        // card.
        game.activity().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        game.settle();
    }

    @Test
    public void moneyTaskVideoEntryPaysOutOnceItsVideosAreWatched() throws Exception {
        // The extra video task (10006, one video, 0.5) is set before the call, so the card is
        // built from it.
        game.server.setExtVideoTask(10006, 1, "0.5");
        game.manager().getUserInfo().openid = "stub-openid-1";
        game.step("invoke 10015 {}");
        assertTrue(shows("观看1个视频广告", "任务完成进度：0/1", "领取0.5元现金，秒到账"));
        game.step("tap go");
        // Watching the video commits the task's own type, 10006.
        assertEquals("10006", lastCommit());
        assertTrue(shows("任务完成进度：1/1"));
        assertTrue(game.find("to").isClickable());
        // Closed and opened again, the watched task still stands at its claim step.
        game.step("tap close");
        game.step("invoke 10015 {}");
        // Progress of 1/1 survives closing and reopening the dialog.
        assertTrue(shows("任务完成进度：1/1"));
        assertTrue(game.find("to").isClickable());
        game.step("tap to");
        RecordedRequest submit = game.server.getRequests("/ad-sdk/submit-ext-vip-task").get(0);
        assertEquals("0.5", submit.param("task_reward"));
        // The video entry submits with ad_type "video".
        assertEquals("video", submit.param("ad_type"));
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        assertTrue(shows("0.5元", "奖励将发放至微信账户，请注意查收"));
    }

    @Test
    public void levelOffersOpenTheInstallTask() throws Exception {
        game.step("call showBasicDialog");
        assertTrue(game.topDialog() instanceof LevelExplainDialog);
        assertTrue(shows("等级说明", "提升等级"));
        game.step("tap iknow");
        assertTrue(game.topDialog() instanceof CpdTaskUnlockDialog);
        assertTrue(shows("提升等级任务", "下载安装并打开该APP"));

        game.step("call showAdRewardDialog 3");
        assertTrue(game.topDialog() instanceof TaskDialogLauncher);
        assertTrue(shows("提升等级任务", "提升等级解锁专享提现档位"));
    }

    @Test
    public void installOfferUnlocksAWithdrawalOnceItsAppIsKeptOpen10s() throws Exception {
        game.step("call showOfferDialog 1");
        CpdTaskUnlockDialog offer = (CpdTaskUnlockDialog) game.topDialog();
        assertTrue(shows("解锁提现", "下载安装并打开该APP"));

        // The player taps the offered app: its apk comes from this machine and the installer comes to the front.
        game.step("tap ad_view");
        // Exactly one request goes to the path of the offer's download URL on the stub server.
        assertEquals(1, game.server.getRequests(URI.create(offer.cpdInfo.downloadUrl).getPath()).size());
        assertTrue(shows("安装中"));
        install(offer.cpdInfo.packageName);
        game.away(1000);
        assertTrue(shows("点击打开该APP"));
        // Installing alone does not mark the task done for the md5 of the package. The window is
        // one day, 86,400,000 ms.
        assertFalse(AdUtils.isTaskDone(game.activity(), Md5Util.md5(offer.cpdInfo.packageName), 86400000L));

        // Opened for 1 s it is refused; kept open 10 s it unlocks an extra withdrawal.
        game.step("tap iv_end");
        game.away(1000);
        assertEquals("打开时间不足10秒", ShadowToast.getTextOfLatestToast());
        game.step("tap iv_end");
        game.away(10000);
        game.step("tap iv_end");
        // Only the third tap, after 10 s open, grants exactly one extra withdrawal.
        assertEquals(1, game.server.getUserInfo(game.manager().getUserInfo().token).get("extra_withdrawals"));
        assertTrue(shows("已完成全部步骤"));
    }

    @Test
    public void chooseWayShowsTheVideoCoinsStillNeededAndStartsTheTask() throws Exception {
        game.step("call showChooseWayDialog true 25");
        assertTrue(game.topDialog() instanceof ChooseWayDialog);
        // The 25 passed to the call appears as the video coins still needed.
        assertTrue(shows("提现还需25视频币"));
        game.step("tap normal_2");
        assertTrue(game.callbacks.contains("TaskStateListener.onStart()"));
        // Choosing a way clears the dialog's static instance.
        assertNull(ChooseWayDialog.instance);
    }

    @Test
    public void invitePageShowsTheUsersCodeTasksAndInvitees() throws Exception {
        String token = game.manager().getUserInfo().token;
        // The invite code is read from the backend's own record of the user.
        String code = "我的邀请码：" + game.server.getUserInfo(token).get("user_code");
        // A user who has invited nobody yet, from the entrance's enter button.
        game.step("invoke 10001 {}");
        game.step("tap enter");
        assertTrue(game.topDialog() instanceof InvitationDialog);
        // There are two tiers: one friend at 0.5元, and three friends at 1元 each, so 3 × 1 = 3元.
        assertTrue(game.texts().toString(), shows(code, "邀请1位好友  每位0.5元，共0.5元  0/1", "邀请3位好友  每位1元，共3元  0/3", "暂无邀请好友"));
        game.step("tap close");
        assertNull(game.topDialog());

        // The same user with one invited friend, from the bridge.
        game.server.invite(token, "小明");
        // The invitee was added on the stub server and appears when the page opens again.
        game.step("invoke 10002 {}");
        assertTrue(game.texts().toString(), shows(code, "邀请1位好友  每位0.5元，共0.5元  1/1 已完成", "邀请3位好友  每位1元，共3元  1/3"));
        // The invitee's name must be followed by two spaces, and the empty-list text must be gone.
        assertTrue(game.texts().toString(), game.texts().toString().contains("小明  ") && !shows("暂无邀请好友"));
        game.step("tap close");
        assertNull(game.topDialog());
    }

    @Test
    public void pageRouterOpensEachMappedPage() throws Exception {
        // MoneyTaskPage maps to the WeChat binding dialog here because this user has no openid.
        Object[][] pages = {{LYSdkPage.DailyTask, AchievementDialog.class}, {LYSdkPage.LotteryPage, LotteryDialog.class},
                {LYSdkPage.DailySignPage, DailySignDialog.class}, {LYSdkPage.MoneyTaskPage, BindWechatDialog.class},
                {LYSdkPage.H5Page, H5TaskDialog.class}, {LYSdkPage.WithdrawalsPage, WithdrawDialog.class}};
        for (Object[] page : pages) {
            game.step("call openPage " + page[0]);
            // The pages are opened one after another, and each must be the top dialog.
            assertEquals(page[1], game.topDialog().getClass());
        }
    }
}
