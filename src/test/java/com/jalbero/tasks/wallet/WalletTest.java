package com.jalbero.tasks.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.dialog.LYCplWithdrawMoneyDialog;
import com.jalbero.tasks.utils.LYUserCacheUtils;
import com.jalbero.tasks.view.SlideSeekView;
import com.jalbero.tasks.view.SwipeCaptchaView;
import com.jalbero.tasks2.NewTaskUtils;
import com.jalbero.tasks2.impl.OnCoinCallback;
import com.jalbero.tasks2.model.AchievementSignInfo;
import com.jalbero.tasks2.model.CoinWithdrawalsItem;
import com.jalbero.tasks2.model.SilverCoinWithdrawalsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import calmevex.dialog.BankDialog;
import calmevex.dialog.CaptchaDialog;
import calmevex.dialog.PassAwardDialog;
import calmevex.dialog.RedPacketAwardDialog;
import calmevex.dialog.VideoCoinAwardDialog;
import calmevex.dialog.WithdrawDetailDialog;
import calmevex.dialog.WithdrawDialog;
import calmevex.dialog.WithdrawSuccessDialog;
import calmevex.drawable2.PathDrawable;
import stubs.server.RecordedRequest;

/** The wallet jobs from the game's side: cashing out, records, CPL cash, the bank, tasks2's coin API, reward popups. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private GamePlayer game;
    private String token;

    @Before
    public void start() throws Exception {
        game = new GamePlayer();
        if (game.manager().getUserInfo().token == null) {
            // The first game in a fresh JVM can still be logging in.
            game.settle();
        }
        token = game.manager().getUserInfo().token;
    }

    @After
    public void stop() {
        game.stop();
    }

    /** The player's account as earlier sessions left it; the SDK logs in again to see it. */
    private void wallet(int coin, int videoCoin, String openid) throws Exception {
        game.server.setWallet(token, coin, videoCoin, 0, openid);
        LYUserCacheUtils.autoLogin(game.activity());
        game.settle();
    }

    private int serverCoin() {
        return ((Number) game.server.getUserInfo(token).get("coin")).intValue();
    }

    /** Drags the captcha's slider by hand to the given progress (0..100) and lets go. */
    private void slide(CaptchaDialog captcha, int progress) throws Exception {
        SlideSeekView slider = captcha.slideSeekView;
        int margin = (progress * slider.maxLeftMargin + slider.maxProgress - 1) / slider.maxProgress;
        long down = SystemClock.uptimeMillis();
        float x = 40;
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x + 30, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x + margin, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + margin, 20, 0));
        game.settle();
    }

    /** The progress that puts the puzzle piece on its gap, as the player sees it. */
    private static int gap(SwipeCaptchaView view) {
        return Math.round(view.captchaX * 100f / (view.getWidth() - view.blockSize));
    }

    @Test
    public void cashingOutPassesTheCaptchaAndPaysFromTheBackend() throws Exception {
        wallet(25000, 30, "stub-openid-w");
        game.step("invoke 10003 {}");
        assertTrue(game.topDialog() instanceof WithdrawDialog);
        List<String> texts = game.texts();
        assertTrue(texts.toString(), texts.contains("25000") && texts.contains("1元") && texts.contains("可以提现"));

        game.step("tap withdraw");
        CaptchaDialog captcha = (CaptchaDialog) game.topDialog();
        slide(captcha, gap(captcha.captchaView));
        List<RecordedRequest> paid = game.server.getRequests("/ad-sdk/game-withdrawals");
        assertEquals(1, paid.size());
        assertEquals("102", paid.get(0).param("withdrawals_id"));
        assertEquals(15000, serverCoin());
        assertEquals(15000, game.manager().getUserInfo().coin);
        assertTrue(game.topDialog() instanceof WithdrawSuccessDialog);
        assertTrue(game.texts().toString(), game.texts().contains("1.0元"));
    }

    @Test
    public void aFailedSlideOrTooFewCoinsIsRefused() throws Exception {
        wallet(25000, 30, "stub-openid-w");
        game.step("call showWithdraw");
        game.step("tap withdraw");
        CaptchaDialog captcha = (CaptchaDialog) game.topDialog();
        // Dragged out and back to the start: the piece is nowhere near its gap.
        slide(captcha, 0);
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertSame(captcha, game.topDialog());
        game.step("tap iv_close");
        assertEquals("用户取消验证,取消超过3次今天将无法再获得奖励", ShadowToast.getTextOfLatestToast());
        assertTrue(game.server.getRequests("/ad-sdk/game-withdrawals").isEmpty());

        wallet(5000, 30, "stub-openid-w");
        game.step("call openWithdrawalsDialog");
        game.step("tap withdraw");
        assertEquals("红包券不足，赶快完成任务获取吧~", ShadowToast.getTextOfLatestToast());
        assertFalse(game.topDialog() instanceof WithdrawDialog || game.topDialog() instanceof CaptchaDialog);
        assertTrue(game.server.getRequests("/ad-sdk/game-withdrawals").isEmpty());
        assertEquals(5000, serverCoin());
    }

    @Test
    public void withdrawRecordsComeFromTheBackend() throws Exception {
        wallet(25000, 0, "stub-openid-w");
        CoinWithdrawalsItem item = new CoinWithdrawalsItem();
        item.withdrawals_id = 201;
        NewTaskUtils.coinWithdrawals(game.activity(), item, game.callback(OnCoinCallback.class));
        game.settle();
        game.step("call showWithdrawDetail");
        assertTrue(game.topDialog() instanceof WithdrawDetailDialog);
        RecordedRequest page = game.server.getRequests("/ad-sdk/withdrawals-record").get(0);
        assertEquals("1", page.param("page"));
        assertEquals(Boolean.TRUE, page.signValid);
        List<String> texts = game.texts();
        assertTrue(texts.toString(), texts.contains("提现金额：0.5元") && texts.contains("已到账"));

        // The list's pull header draws paths; one that parses to nothing is drawn as nothing.
        PathDrawable square = new PathDrawable();
        square.setPathData("M0,0 L10,0 L10,10 L0,10 Z");
        PathDrawable withMissing = new PathDrawable();
        withMissing.setPathData("M0,0 L10,0 L10,10 L0,10 Z", null);
        assertEquals(square.getBounds(), withMissing.getBounds());
    }

    @Test
    public void cplCashIsPaidOnceThenRefusedForTooLittleMoney() throws Exception {
        // The gate task (10007) is done, so the money is paid without an unlock task first.
        game.server.setTaskCount(token, 10007, 3);
        wallet(3000, 0, "stub-openid-w");
        game.step("invoke 10020 {}");
        assertTrue(game.topDialog() instanceof LYCplWithdrawMoneyDialog);
        assertTrue(game.texts().toString(), game.texts().contains("0.30元"));

        game.step("tap withdraw");
        RecordedRequest paid = game.server.getRequests("/ad-sdk/withdrawals").get(0);
        assertEquals("1", paid.param("withdrawals_id"));
        assertEquals("1", paid.param("type"));
        assertEquals(0, serverCoin());
        assertTrue(game.topDialog() instanceof WithdrawSuccessDialog);
        assertTrue(game.texts().toString(), game.texts().contains("0.3元"));
        game.step("tap close");

        assertTrue(game.topDialog() instanceof LYCplWithdrawMoneyDialog);
        game.step("tap withdraw");
        assertEquals("奖励金不足，点击获取奖励金按钮去做任务吧~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.server.getRequests("/ad-sdk/withdrawals").size());
    }

    @Test
    public void bankPaysTodaysCoinsOnce() throws Exception {
        int before = serverCoin();
        game.step("invoke 10016 {}");
        BankDialog bank = (BankDialog) game.topDialog();
        assertTrue(game.texts().toString(), game.texts().contains("今日可领：500金币"));
        bank.receiveButton.performClick();
        game.settle();
        assertEquals(1, game.server.getRequests("/ad-sdk/game-bank-receive").size());
        assertEquals(before + 500, serverCoin());
        assertEquals(before + 500, game.manager().getUserInfo().coin);
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        assertTrue(game.texts().toString(), game.texts().contains("500"));

        game.step("tap award");
        game.step("call openBank");
        bank = (BankDialog) game.topDialog();
        assertEquals("已领取", bank.receiveButton.getText().toString());
        assertFalse(bank.receiveButton.isEnabled());
    }

    @Test
    public void coinAndSilverWithdrawalsAndAchievementSignsAnswerTheCoinCallback() throws Exception {
        game.server.setWallet(token, 25000, 0, 500, "stub-openid-w");
        game.server.setGameSignDay(token, 1);
        final List<CoinWithdrawalsItem> coins = new ArrayList<>();
        final List<SilverCoinWithdrawalsItem> silver = new ArrayList<>();
        final List<AchievementSignInfo> signs = new ArrayList<>();
        NewTaskUtils.getCoinWithdrawalsList(game.activity(), new CoinWithdrawalsItem.OnCallBack() {
            public void onLoadSucceed(List<CoinWithdrawalsItem> list) {
                coins.addAll(list);
            }

            public void onLoadFail(int code, String msg) {
            }
        });
        NewTaskUtils.getSilverCoinWithdrawalsList(game.activity(), new SilverCoinWithdrawalsItem.OnCallBack() {
            public void onLoadSucceed(List<SilverCoinWithdrawalsItem> list) {
                silver.addAll(list);
            }

            public void onLoadFail(int code, String msg) {
            }
        });
        NewTaskUtils.getAchievementSignInfo(game.activity(), new AchievementSignInfo.OnCallBack() {
            public void onLoadSucceed(AchievementSignInfo info) {
                signs.add(info);
            }

            public void onLoadFail(int code, String msg) {
            }
        });
        game.settle();
        assertEquals(5000, coins.get(0).coin);
        assertEquals(300, silver.get(0).silver_coin);
        assertEquals(200, signs.get(0).list.get(0).reward);

        OnCoinCallback callback = game.callback(OnCoinCallback.class);
        NewTaskUtils.coinWithdrawals(game.activity(), coins.get(0), callback);
        NewTaskUtils.silverCoinWithdrawals(game.activity(), silver.get(0), callback);
        game.settle();
        NewTaskUtils.submitAchievementSign(game.activity(), signs.get(0).list.get(0).id, callback);
        game.settle();
        assertTrue(game.callbacks.toString(), game.callbacks.contains("OnCoinCallback.onResult[20000, 0]"));
        assertTrue(game.callbacks.toString(), game.callbacks.contains("OnCoinCallback.onResult[0, 200]"));
        assertTrue(game.callbacks.toString(), game.callbacks.contains("OnCoinCallback.onResult[200, 0]"));
        assertEquals(20200, serverCoin());
        assertEquals(20200, game.manager().getUserInfo().coin);
        assertEquals(200, game.manager().getUserInfo().silver_coin);

        // The second silver amount opens on sign-in day 2: the backend's refusal reaches the callback.
        NewTaskUtils.silverCoinWithdrawals(game.activity(), silver.get(1), callback);
        game.settle();
        assertTrue(game.callbacks.toString(), game.callbacks.contains("OnCoinCallback.onError[401, 签到天数不足]"));
    }

    @Test
    public void rewardPopupsShowTheirAmounts() throws Exception {
        game.step("call showRewardPopup 300");
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        assertTrue(game.texts().toString(), game.texts().contains("300") && game.texts().contains("领取后可获得0.03元"));
        game.step("tap award");
        assertNull(game.topDialog());
        game.step("call showRewardAmountDialog 0.5 通关奖励");
        assertTrue(game.texts().toString(), game.texts().contains("0.5元") && game.texts().contains("通关奖励"));
        game.step("call showCoinRewardDialog 3000");
        assertTrue(game.topDialog() instanceof WithdrawSuccessDialog);
        assertTrue(game.texts().toString(), game.texts().contains("0.3元"));
        game.step("call showWithdrawSuccessDialog 5");
        assertTrue(game.texts().toString(), game.texts().contains("5元"));
        game.step("call showVideoAwardDialog");
        assertTrue(game.topDialog() instanceof VideoCoinAwardDialog);
        game.step("call showEntryDialog 2");
        assertTrue(game.texts().toString(), game.texts().contains("获得2视频币"));
        game.step("tap withdraw_tips");
        assertTrue(game.callbacks.toString(), game.callbacks.contains("AwardCallback.onWithdrawClick()"));
    }

    @Test
    public void redPacketAwardPaysTaskTwoAfterItsVideo() throws Exception {
        int before = serverCoin();
        game.step("call showRedPacketAwardDialog 100");
        assertTrue(game.topDialog() instanceof RedPacketAwardDialog);
        game.step("wait 5000");
        game.step("tap ll_normal");
        List<RecordedRequest> commits = game.server.getRequests("/ad-sdk/submit-task");
        assertEquals("2", commits.get(commits.size() - 1).param("task_type"));
        assertEquals(before + 100, serverCoin());
        assertTrue(game.topDialog() instanceof PassAwardDialog);
        assertTrue(game.texts().toString(), game.texts().contains("100"));
    }
}
