package com.jalbero.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbero.base.utils.LYConfigUtils;
import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.impl.OnTaskCountUpdateCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.RecordedRequest;

/** The session jobs, from the game's side: init, lifecycle, the bridge's data calls. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private GamePlayer game;

    /**
     * Runs even when a test fails, so a started player never carries over into the next test. The
     * null check covers a constructor that threw.
     */
    @After
    public void stop() {
        if (game != null) {
            game.stop();
        }
    }

    @Test
    public void initLogsInAndLoadsTheUsersData() throws Exception {
        game = new GamePlayer();
        assertTrue(game.callbacks.contains("OnInitCallback.onSDKInit()"));
        // The token stored at init must be the same one the manager holds in memory.
        String token = LYConfigUtils.getString(game.activity(), "user_token");
        assertEquals(token, game.manager().getUserInfo().token);
        assertTrue(game.manager().getUserInfo().isLogin);
        assertFalse(game.manager().getTaskInfoMaps().isEmpty());
        // Init alone must have sent each of these three backend calls. The path is the assertion
        // message, so a failure names the missing call.
        for (String path : new String[]{"/ad-sdk/get-user-info", "/ad-sdk/task-list", "/ad-sdk/game-sign-list"}) {
            assertFalse(path, game.server.getRequests(path).isEmpty());
        }
    }

    @Test
    public void pauseAndResumeMarkAndClearTheOfflineTime() throws Exception {
        game = new GamePlayer();
        game.game.pause();
        // Pausing stores a positive time stamp, and resuming sets it back to 0.
        assertTrue(LYConfigUtils.getLong(game.activity(), "offline_time") > 0);
        game.game.resume();
        assertEquals(0L, LYConfigUtils.getLong(game.activity(), "offline_time"));
    }

    @Test
    public void offlineSecondsReachTheScriptOnce() throws Exception {
        // This is set before the player starts, so init sees a player who left 120 s (120_000 ms)
        // ago.
        LYConfigUtils.setLong(RuntimeEnvironment.getApplication(), "offline_time", System.currentTimeMillis() - 120_000);
        game = new GamePlayer();
        game.step("invoke 20004 {\"eval\":\"onTime\"}");
        String script = game.newScripts().get(0);
        long seconds = Long.parseLong(script.replaceAll(".*\"msg\":(\\d+).*", "$1"));
        // The range 115–130 s around the 120 s set above leaves a margin for start-up time and
        // rounding.
        assertTrue(script, seconds >= 115 && seconds <= 130);
        // The second call must report 0, because the offline seconds are handed over only once.
        game.step("invoke 20004 {\"eval\":\"onTime\"}");
        assertEquals("onTime({\"type\":20004,\"msg\":0})", game.newScripts().get(0));
    }

    @Test
    public void userInfoGoesToTheScript() throws Exception {
        game = new GamePlayer();
        game.step("invoke 20002 {\"eval\":\"onUser\"}");
        String script = game.newScripts().get(0);
        assertTrue(script, script.startsWith("onUser({\"type\":20002,\"msg\":{"));
        assertTrue(script, script.contains("\"token\":\"" + game.manager().getUserInfo().token + "\""));
    }

    @Test
    public void achievementCommitReachesTheBackendAndTheSubscribers() throws Exception {
        game = new GamePlayer();
        // The callback is subscribed before the commit, so the update the commit triggers gets
        // recorded.
        game.manager().addTaskCountUpdateCallBack(game.callback(OnTaskCountUpdateCallBack.class));
        game.step("invoke 30001 {\"type\":2001}");
        List<RecordedRequest> commits = game.server.getRequests("/ad-sdk/submit-task");
        assertEquals("2001", commits.get(commits.size() - 1).param("task_type"));
        assertTrue(game.callbacks.toString(), game.callbacks.contains("OnTaskCountUpdateCallBack.update()"));
    }

    @Test
    public void gameDataIsSavedThenReadBack() throws Exception {
        game = new GamePlayer();
        game.step("invoke 20005 {\"eval\":\"onData\",\"data\":\"{\\\"level\\\":\\\"7\\\"}\"}");
        List<RecordedRequest> saved = game.server.getRequests("/ad-sdk/submit-game-data");
        assertEquals(1, saved.size());
        // This drains the save call's scripts, so get(0) below is the answer to the read.
        game.newScripts();
        // Called with an empty data string, the answer must still hold what the first call saved.
        game.step("invoke 20005 {\"eval\":\"onData\",\"data\":\"\"}");
        // The whole call is kept as the game's data, its "data" string among it.
        String script = game.newScripts().get(0);
        assertTrue(script, script.startsWith("onData({\"type\":20005,\"msg\":{") && script.contains("\"data\":\"{\\\"level\\\":\\\"7\\\"}\""));
    }

    @Test
    public void debugToastEchoesTheCall() throws Exception {
        game = new GamePlayer();
        game.step("invoke 40001 {\"msg\":\"hello\"}");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("hello"));
    }
}
