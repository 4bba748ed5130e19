package com.jalbero.tasks.redpacket;

import com.jalbero.example.GamePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    private GamePlayer game;

    @After
    public void stop() {
        if (game != null) {
            game.stop();
        }
    }

    private void play(String... steps) throws Exception {
        for (String s : steps) {
            System.out.println("STEP " + s);
            try {
                game.step(s);
            } catch (Throwable t) {
                t.printStackTrace(System.out);
            }
            System.out.println(game.report());
        }
    }

    @Test
    public void explore2() throws Exception {
        game = new GamePlayer();
        game.report();
        com.jalbero.ads.LYAdManagerFactory.getLYAdManager().lastLoadTime = 0;
        System.out.println("TASKINFO 2001 " + game.manager().getOtherTaskMap().get(2001));
        game.manager().showTaskDialog(game.activity(), 1, game.manager().getOtherTaskMap().get(2001));
        game.settle();
        System.out.println(game.report());
        play("tap redpacket_btn", "tap award");
        com.jalbero.ads.LYAdManagerFactory.getLYAdManager().lastLoadTime = 0;
        play("call showSurpriseRedPacket", "tap iv_hongbao_btn", "tap award");
        com.jalbero.ads.LYAdManagerFactory.getLYAdManager().lastLoadTime = 0;
        play("call showFloatRedPacketDialog", "wait 2500", "tap award");
        com.jalbero.base.utils.LYLog.EnableLog = true;
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.widget.FrameLayout root = new android.widget.FrameLayout(game.activity());
        game.activity().setContentView(root);
        game.manager().showFloatBallView(game.activity(), root);
        game.settle();
        System.out.println(game.report() + " balls " + root.getChildCount());
        android.view.ViewGroup layout = (android.view.ViewGroup) root.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) System.out.println("ball " + ((com.jalbero.tasks.view.FloatBallView) layout.getChildAt(i)).title.getText());
        layout.getChildAt(0).performClick();
        game.settle();
        System.out.println(game.report());
        for (int i = 0; i < layout.getChildCount(); i++) System.out.println("ball " + ((com.jalbero.tasks.view.FloatBallView) layout.getChildAt(i)).title.getText());
        play("tap content_view");
        layout.getChildAt(1).performClick();
        game.settle();
        System.out.println(game.report());
        play("tap content_view");
        play("invoke 20003 {}", "tap iv_red_packet_open", "tap btn_ok");
        play("invoke 10011 {}", "tap award", "invoke 10011 {}");
        for (stubs.server.RecordedRequest r : game.server.getRequests("/ad-sdk/submit-task")) System.out.println("RESP " + r);
    }

    public void explore() throws Exception {
        game = new GamePlayer();
        game.report();
        play("invoke 10004 {\"eval\":\"cb\"}", "wait 2500", "tap redpacket_btn", "tap award",
             "invoke 10004 {\"eval\":\"cb\"}", "wait 2500", "tap close",
             "invoke 10019 {\"eval\":\"cb\"}", "tap redpacket_btn", "tap award",
             "invoke 10006 {}", "tap redpacket_btn", "tap award",
             "invoke 10005 {}", "tap redpacket_btn", "tap award",
             "invoke 10011 {}", "tap award",
             "invoke 10013 {\"eval\":\"cb\"}", "tap award",
             "invoke 10021 {\"eval\":\"cb\"}");
    }
}
