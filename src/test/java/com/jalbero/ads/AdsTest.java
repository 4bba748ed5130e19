package com.jalbero.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalriria.dowanload.AppDownloadUtils;

import com.jalbero.ads.impl.LYAdReportListener;
import com.jalbero.ads.view.LYFullVideoView;
import com.jalbero.ads.view.LYSplashView;
import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.R;
import com.jalbero.tasks.ads.AdSlotConfig;
import com.jalbero.tasks.utils.LYLoadAdsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belnoro.ad.AdUtils;
import calmevex.report.TaskReporter;
import melralio.slot.AdConfigHelper;
import melralio.splash.SplashClickEye;
import stubs.server.RecordedRequest;

/** The ad jobs, from the game's side: the bootstrap at init, each ad form, reporting and the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Started fresh in each test and stopped after it.
     */
    private GamePlayer game;

    @After
    public void stop() {
        if (game != null) {
            game.stop();
        }
    }

    /** The ad reports the backend received, as "platform/type/report_type". */
    private List<String> reports() {
        List<String> out = new ArrayList<>();
        // Entries keep the order the backend got them, and tests compare that order, e.g.
        // "toutiao/splash/1" before "toutiao/splash/2".
        for (RecordedRequest r : game.server.getRequests("/ad-sdk/ad-report")) {
            out.add(r.param("ad_platform") + "/" + r.param("ad_type") + "/" + r.param("report_type"));
        }
        return out;
    }

    /** An empty place on the game's screen for an ad. */
    private FrameLayout container() {
        FrameLayout box = new FrameLayout(game.activity());
        ((ViewGroup) game.activity().findViewById(android.R.id.content)).addView(box);
        return box;
    }

    /** Android installs a package and tells the apps so. */
    private void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The shadow package manager learns of the package first, so receivers of the broadcast
        // can find it.
        shadowOf(game.activity().getPackageManager()).installPackage(info);
        game.activity().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // Lets the receivers of the broadcast run before the test checks their effects.
        game.settle();
    }

    /** Shows a Pangle splash and taps it: its app (com.example.stubsplash) downloads. */
    private void tapSplashAppAd() throws Exception {
        FrameLayout box = container();
        new LYSplashView(game.activity(), AdSlotConfig.getAdId(game.activity(), "splash"),
                game.callback(LYSplashView.OnSplashListener.class)).loadAd(box);
        game.settle();
        // The ad's view is the container's first child, and tapping it starts the download.
        box.getChildAt(0).performClick();
        game.settle();
    }

    /** How many rows a query on the SDK's ad records finds. */
    private int count(String sql, String arg) {
        SQLiteDatabase db = TaskReporter.getDatabase(game.activity());
        Cursor rows = db.rawQuery(sql, new String[]{arg});
        int n = rows.getCount();
        rows.close();
        // Cursor and database are closed on each call so queries within one test share no handles.
        db.close();
        return n;
    }

    @Test
    public void initFetchesTheSlotConfigAndStartsTheAdSdks() throws Exception {
        game = new GamePlayer();
        List<RecordedRequest> config = game.server.getRequests("/ad-sdk/ads-config");
        // Startup fetches the slot config exactly once.
        assertEquals(1, config.size());
        assertEquals("demo_app", config.get(0).param("app_id"));
        LYAdManager ads = LYAdManagerFactory.getLYAdManager();
        assertTrue(ads.initialized);
        assertEquals("stub-toutiao-app", LYConfigUtils.getString(game.activity(), "tt_appid"));
        String rewardSlot = AdSlotConfig.getAdId(game.activity(), "reward_video");
        // The slot id read from AdSlotConfig must map to its GroMore place.
        assertEquals("stub-reward_video", AdConfigHelper.getInstance(game.activity()).findGromorePlace(rewardSlot).slotId);
        // The logged-in user reaches the ad layer.
        assertEquals(game.manager().getUserInfo().token, ads.userKey);
    }

    @Test
    public void bridgeRewardVideoAnswersTheScriptAndReportsTheShow() throws Exception {
        game = new GamePlayer();
        // Drains the scripts sent during startup so only this call's answers are compared.
        game.newScripts();
        game.step("invoke 20001 {\"eval\":\"onVideo\"}");
        // The callback name comes from "eval" and receives the invoke type and the outcome.
        assertEquals(Arrays.asList("onVideo({\"type\":20001,\"msg\":1})"), game.newScripts());
        assertEquals(Arrays.asList("gromore/reward_video/1"), reports());
        // A second video right after is refused by the load throttle.
        game.step("invoke 20001 {\"eval\":\"onVideo\"}");
        assertEquals(Arrays.asList("onVideo({\"type\":20001,\"msg\":2})"), game.newScripts());
    }

    @Test
    public void bridgeWatchVideoCommitsItsGiftTask() throws Exception {
        game = new GamePlayer();
        game.newScripts();
        // Counts earlier commits so only those made by this call are inspected.
        int before = game.server.getRequests("/ad-sdk/submit-task").size();
        game.step("invoke 10022 {\"eval\":\"onWatch\"}");
        assertEquals(Arrays.asList("onWatch(1)"), game.newScripts());
        List<String> types = new ArrayList<>();
        List<RecordedRequest> commits = game.server.getRequests("/ad-sdk/submit-task");
        for (RecordedRequest r : commits.subList(before, commits.size())) {
            types.add(r.param("task_type"));
        }
        // Other task types may be committed as well. Only this one is required.
        assertTrue(types.toString(), types.contains("47"));
    }

    @Test
    public void bannerFillsItsContainer() throws Exception {
        game = new GamePlayer();
        FrameLayout box = container();
        LYLoadAdsUtils.getInstance().loadBannerAd(game.activity(), box);
        game.settle();
        assertEquals(1, box.getChildCount());
        // The banner is the only child of the box.
        assertEquals("stub-banner", box.getChildAt(0).getTag());
    }

    @Test
    public void interstitialsShowAsSoonAsTheyLoad() throws Exception {
        game = new GamePlayer();
        // full_chaping is configured, so the full-screen interstitial is the one shown.
        LYLoadAdsUtils.getInstance().loadInterstitialAd(game.activity());
        game.settle();
        assertEquals(Arrays.asList("gromore/full_chaping/1"), reports());
        // The plain interstitial's show goes to the report listener (the backend skips "chaping").
        LYAdManagerFactory.getLYAdManager().setLYAdReportListener(game.callback(LYAdReportListener.class));
        LYLoadAdsUtils.getInstance().loadInteractionAd(game.activity());
        game.settle();
        assertTrue(game.callbacks.toString(), game.callbacks.contains("LYAdReportListener.onAdReport[gromore, chaping, 1]"));
    }

    @Test
    public void splashShowsThenShrinksIntoAClickEyeWindow() throws Exception {
        game = new GamePlayer();
        FrameLayout box = container();
        LYSplashView splash = new LYSplashView(game.activity(), AdSlotConfig.getAdId(game.activity(), "splash"),
                game.callback(LYSplashView.OnSplashListener.class));
        splash.setClickEyeSupport(true);
        splash.loadAd(box);
        game.settle();
        View ad = box.getChildAt(0);
        assertEquals("stub-splash", ad.getTag());
        assertTrue(game.callbacks.contains("OnSplashListener.onAdShow()"));
        assertEquals(Arrays.asList("toutiao/splash/1"), reports());
        // Lets the splash run out so it is dismissed.
        game.step("wait 3500");
        assertTrue(game.callbacks.contains("OnSplashListener.onAdDismissed()"));
        // The game's next screen asks for the click-eye window: the splash moves into a small
        // window there, which goes away when the SDK ends its animation.
        LYSplashView.showSplashClickEyeView(game.activity());
        game.settle();
        ViewGroup window = (ViewGroup) ad.getParent();
        // The ad now has a parent other than the box it was loaded into.
        assertTrue(window != box && window != null);
        // Once the animation ends, the window is hidden and detached and the eye view is released.
        assertEquals(View.GONE, window.getVisibility());
        assertNull(window.getParent());
        assertNull(SplashClickEye.getInstance().eyeView);
    }

    @Test
    public void fullScreenVideoPlaysThrough() throws Exception {
        game = new GamePlayer();
        LYFullVideoView.loadAndShowAd(game.activity(), AdSlotConfig.getAdId(game.activity(), "full_video"),
                game.callback(LYFullVideoView.OnFullVideoListener.class));
        game.settle();
        // Only that each callback happened is checked, not their order.
        for (String call : new String[]{"onADLoad()", "onAdShow()", "onVideoComplete()", "onAdClose()"}) {
            assertTrue(game.callbacks.toString(), game.callbacks.contains("OnFullVideoListener." + call));
        }
        assertEquals(Arrays.asList("toutiao/full_video/1"), reports());
    }

    @Test
    public void rewardPopupCarriesAFeedAd() throws Exception {
        game = new GamePlayer();
        game.step("call showRewardPopup 100");
        ViewGroup adContainer = (ViewGroup) game.find("ll_ad_container");
        // The feed ad may sit at any depth inside the popup's ad container.
        assertNotNull(adContainer.findViewWithTag("stub-feeds"));
    }

    @Test
    public void cpdStripDownloadsInstallsAndCommitsItsTask() throws Exception {
        game = new GamePlayer();
        game.step("call showDailySignDialog");
        // The sign dialog lists the ad before it is tapped.
        assertTrue(game.texts().toString(), game.texts().contains("Ad 1001"));
        game.tap("ad_view");
        game.settle();
        // The apk comes from this machine and is kept until the install.
        String url = "http://ad.example.com/apk/1001.apk";
        // The apk was fetched once from the stub server.
        assertEquals(1, game.server.getRequests("/apk/1001.apk").size());
        assertTrue(AppDownloadUtils.isDownloaded(url));
        // The tap and the finished download are reported before any install.
        assertEquals(Arrays.asList("dalriria/cpd/1", "dalriria/cpd/2"), reports());
        install("com.example.ad1001");
        // The install is credited, the apk deleted, the coin task recorded and the button says open.
        assertEquals("dalriria/cpd/3", reports().get(2));
        assertFalse(AppDownloadUtils.isDownloaded(url));
        SQLiteDatabase db = AdUtils.openDatabase(game.activity());
        Cursor rows = db.rawQuery("select * from dalriria_record where packageName=?", new String[]{"com.example.ad1001"});
        assertEquals(1, rows.getCount());
        rows.close();
        db.close();
        ImageView button = (ImageView) game.find("iv_task");
        assertEquals(R.drawable.btn_open, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void anAppDownloadedFromAnAdIsKeptAndItsInstallCredited() throws Exception {
        game = new GamePlayer();
        tapSplashAppAd();
        assertEquals(Arrays.asList("toutiao/splash/1", "toutiao/splash/2"), reports());
        // A kept ad not yet installed has no install time: null, empty or "0".
        String retained = "select * from retained_ad where name=? and (installTime is null or installTime='' or installTime='0')";
        assertEquals(1, count(retained, "stub-splash app"));
        install("com.example.stubsplash");
        // The install after the click is credited to that ad, once, and the kept app gets its install time.
        assertEquals("toutiao/splash/3", reports().get(2));
        assertEquals(1, count("select status from third_wake_ad where packageName=?", "com.example.stubsplash"));
        assertEquals(0, count(retained, "stub-splash app"));
        install("com.example.other");
        // Installing an unrelated package adds no report.
        assertEquals(3, reports().size());
    }

    @Test
    public void exitOffersToInstallADownloadedAppThenFinishes() throws Exception {
        game = new GamePlayer();
        LYAdManager ads = LYAdManagerFactory.getLYAdManager();
        // Nothing downloaded: no prompt, the game runs on.
        assertFalse(ads.tryShowInstallDialogWhenExit(game.activity()));
        // No prompt was shown, so there is no dialog on top.
        assertNull(game.topDialog());
        tapSplashAppAd();
        assertTrue(ads.tryShowInstallDialogWhenExit(game.activity()));
        // Showing the prompt does not end the game. Only its negative button finishes the
        // activity.
        assertFalse(game.activity().isFinishing());
        ((AlertDialog) game.topDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        game.settle();
        assertTrue(game.activity().isFinishing());
    }
}
