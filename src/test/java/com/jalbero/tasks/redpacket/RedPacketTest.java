package com.jalbero.tasks.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.jalbero.ads.LYAdManagerFactory;
import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.view.FloatBallLayout;
import com.jalbero.tasks.view.FloatBallView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import calmevex.dialog.FloatRedPacketDialog;
import stubs.server.RecordedRequest;

/** Red packets and instant rewards, from the game's side: bridge calls, manager calls, taps. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    private GamePlayer game;

    @Before
    public void start() throws Exception {
        game = new GamePlayer();
    }

    @After
    public void stop() {
        game.stop();
    }

    private String dialog() {
        return game.topDialog() == null ? null : game.topDialog().getClass().getSimpleName();
    }

    /** the task types of the submit-task requests since the last call (sent from a pool: sorted) */
    private String submitted() {
        Set<String> types = new TreeSet<>();
        for (RecordedRequest request : game.newRequests()) {
            if (request.path.equals("/ad-sdk/submit-task")) {
                types.add(request.param("task_type"));
            }
        }
        return types.toString();
    }

    private int coins() {
        return ((Number) game.server.getUserInfo(game.manager().getUserInfo().token).get("coin")).intValue();
    }

    /** Opens a red packet of the bridge, watches its video and finds the coins on the award popup. */
    private void redPacketPays(String invoke, String taskType, String coin) throws Exception {
        game.step(invoke);
        assertEquals("CustomsPassDialog", dialog());
        game.newRequests();
        int before = coins();
        game.step("tap redpacket_btn");
        // every finished video also counts for the daily and achievement video tasks
        assertEquals("[2001, 3001, " + taskType + "]", submitted());
        assertEquals("PassAwardDialog", dialog());
        assertEquals(coin, game.texts().get(0));
        assertEquals(before + Integer.parseInt(coin), coins());
    }

    @Test
    public void levelPassRedPacketPaysAfterTheVideoOrTellsTheScriptItWasClosed() throws Exception {
        game.newScripts();
        redPacketPays("invoke 10004 {\"eval\":\"cb\"}", "32", "100");
        assertEquals("[cb({\"type\":10004,\"msg\":1})]", game.newScripts().toString());
        assertTrue(game.server.getRequests("/ad-sdk/submit-task").toString().contains("task_type=3006"));
        assertEquals(1, game.server.getRequests("/ad-sdk/submit-game-data").size());
        game.step("tap award");
        game.step("invoke 10004 {\"eval\":\"cb\"}");
        game.step("tap close");
        assertEquals("[cb({\"type\":10004,\"msg\":2})]", game.newScripts().toString());
        assertNull(dialog());
    }

    @Test
    public void bubbleRedPacketPaysAndTellsTheScript() throws Exception {
        game.newScripts();
        redPacketPays("invoke 10019 {\"eval\":\"cb\"}", "31", "50");
        assertEquals("[cb({\"type\":10019,\"msg\":1})]", game.newScripts().toString());
    }

    @Test
    public void taskRedPacketClaimsTheFinishedTasksReward() throws Exception {
        // Daily login (2002) is done at init; the game offers its reward as a red packet.
        game.manager().showTaskDialog(game.activity(), 1, game.manager().getOtherTaskMap().get(2002));
        game.settle();
        assertEquals("CustomsPassDialog", dialog());
        game.step("tap redpacket_btn");
        List<RecordedRequest> claims = game.server.getRequests("/ad-sdk/get-task-reward");
        assertEquals("2002", claims.get(0).param("task_type"));
        assertEquals("PassAwardDialog", dialog());
        assertEquals("200", game.texts().get(0));
    }

    @Test
    public void freeRedPacketPaysAtOnce() throws Exception {
        game.newRequests();
        int before = coins();
        game.step("invoke 10011 {}");
        assertEquals("[33]", submitted());
        assertEquals("PassAwardDialog", dialog());
        assertEquals("50", game.texts().get(0));
        assertEquals(before + 50, coins());
    }

    @Test
    public void aRedPacketWhoseCountIsUsedUpIsRefused() throws Exception {
        for (int i = 0; i < 10; i++) {
            game.step("invoke 10011 {}");
        }
        game.step("tap award");
        game.newRequests();
        game.step("invoke 10011 {}");
        assertEquals("[]", submitted());
        assertNull(dialog());
    }

    @Test
    public void treasureBoxTellsTheScriptThenPays() throws Exception {
        game.newScripts();
        game.newRequests();
        game.step("invoke 10013 {\"eval\":\"cb\"}");
        assertEquals("[cb({\"type\":10013,\"msg\":1})]", game.newScripts().toString());
        assertEquals("[37]", submitted());
        assertEquals("100", game.texts().get(0));

        // A video just loaded: no video now, and the script hears it failed.
        LYAdManagerFactory.getLYAdManager().lastLoadTime = System.currentTimeMillis();
        game.step("invoke 10013 {\"eval\":\"cb\"}");
        assertEquals("[cb({\"type\":10013,\"msg\":2})]", game.newScripts().toString());
        assertEquals("[]", submitted());
    }

    @Test
    public void nextLevelPaysThenSuperDoublesAfterAVideo() throws Exception {
        game.newScripts();
        game.newRequests();
        game.step("invoke 10021 {\"eval\":\"cb\"}");
        // The level and daily-synthesis achievements move with it.
        assertEquals("[2010, 3006, 44]", submitted());
        assertEquals("NextLevelDialog2", dialog());
        assertEquals("100", game.texts().get(0));
        game.step("tap super_double");
        // The video counts for the daily and achievement video tasks, not the level ones again.
        assertEquals("[2001, 3001, 46]", submitted());
        assertEquals("[cb()]", game.newScripts().toString());
        assertEquals("SuperNextLevelDialog", dialog());
        assertTrue(game.texts().contains("恭喜您获得1视频币+100红包券"));

        // With today's super doublings used up, the plain doubling (45) is offered instead.
        game.step("tap next");
        game.manager().getTaskInfoMaps().get(46).count = 10;
        game.step("invoke 10021 {\"eval\":\"cb\"}");
        LYAdManagerFactory.getLYAdManager().lastLoadTime = 0;
        game.newRequests();
        game.step("tap general_double");
        assertEquals("[2001, 3001, 45]", submitted());
        assertEquals("NextLevelDialog", dialog());
        assertEquals("100", game.texts().get(0));
    }

    @Test
    public void surpriseRedPacketPaysThenWaitsItsCooldown() throws Exception {
        game.step("call showSurpriseRedPacket");
        assertEquals("OnSucceedListener.onSucceed()", game.callbacks.get(game.callbacks.size() - 1));
        assertEquals("SurpriseRedPacketDialog", dialog());
        game.newRequests();
        game.step("tap iv_hongbao_btn");
        assertEquals("[21]", submitted());
        assertEquals("200", game.texts().get(0));
        assertEquals("下次惊喜红包在35分00秒后出现", ShadowToast.getTextOfLatestToast());
        game.step("tap award");
        game.step("call showSurpriseRedPacket");
        assertEquals("OnSucceedListener.onError[未到时间]", game.callbacks.get(game.callbacks.size() - 1));
        assertNull(dialog());
    }

    @Test
    public void floatingRedPacketPlaysItsVideoAndPays() throws Exception {
        game.newRequests();
        game.step("call showFloatRedPacketDialog");
        // It stays two seconds, then gives way to its video.
        game.step("wait 2000");
        FloatRedPacketDialog shown = (FloatRedPacketDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("+100金币", shown.coinText.getText().toString());
        assertEquals("[10]", submitted());
        assertEquals("PassAwardDialog", dialog());
        assertEquals("100", game.texts().get(0));
    }

    @Test
    public void floatingCoinBallPaysAndStartsItsCountdown() throws Exception {
        ViewGroup root = (ViewGroup) ((ViewGroup) game.activity().findViewById(android.R.id.content)).getChildAt(0);
        game.manager().showFloatBallView(game.activity(), root);
        game.settle();
        FloatBallLayout balls = (FloatBallLayout) root.getChildAt(0);
        assertEquals(4, balls.getChildCount());
        FloatBallView ball = (FloatBallView) balls.getChildAt(0);
        assertEquals("领金币", ball.title.getText().toString());
        game.newRequests();
        int before = coins();
        ball.performClick();
        game.settle();
        assertEquals("CoinRewardDialog", dialog());
        assertTrue(game.texts().contains("+50金币"));
        assertEquals("[9]", submitted());
        assertEquals(before + 50, coins());
        game.step("tap content_view");
        assertNull(dialog());
        assertTrue(ball.title.getText().toString(), ball.title.getText().toString().matches("(0?9|10):\\d\\d"));
    }

    @Test
    public void newUserRedPacketOpensToItsCoinsThenTheTaskPanel() throws Exception {
        game.step("invoke 20003 {}");
        assertEquals("NewUserRedPacketDialog", dialog());
        game.newRequests();
        game.step("tap iv_red_packet_open");
        assertEquals("[1005]", submitted());
        assertEquals("NewUserRedPacketOpenedDialog", dialog());
        assertTrue(game.texts().contains("3000"));
        game.step("tap btn_ok");
        assertEquals("MainTaskDialog", dialog());
    }
}
