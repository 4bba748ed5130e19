package com.jalbero.tasks.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalbero.example.GamePlayer;
import com.jalbero.tasks.task.LYTaskUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The task-centre fragments in the game's own screen, filled from the backend. */
@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    private GamePlayer game;

    @After
    public void stop() {
        // The player is built inside the test, so a failure in its constructor leaves this null.
        if (game != null) {
            game.stop();
        }
    }

    /**
     * Finishing the activity keeps each fragment's texts separate from the next one hosted.
     */
    private List<String> host(String fragment) throws Exception {
        game.start("start", "com.jalbero.example.TaskCentreActivity", "fragment=com.jalbero.tasks.fragment." + fragment);
        List<String> texts = game.texts();
        game.topActivity().finish();
        return texts;
    }

    @Test
    public void taskCentreFragmentsShowTheUsersTasks() throws Exception {
        game = new GamePlayer();
        // One commit each for types 2 and 3, so their progress counters read 1.
        new LYTaskUtils(game.activity()).commitTask(2, "lottery_1", null);
        new LYTaskUtils(game.activity()).commitTask(3, "video_1", null);
        game.settle();
        // Withdrawal amounts, the sign-in days and the daily tasks with their counts.
        List<String> full = host("LYTaskFragment");
        assertTrue(full.toString(), full.containsAll(Arrays.asList("10000", "剩余3次", "7天", "0.9元 ", "观看激励视频", "1/10", "1/20")));
        // This label belongs to the retained-app task screen, not the task centre.
        assertFalse(full.toString(), full.contains("首次激活"));
        // Sign-in strip, main tasks and the chosen daily tasks.
        List<String> upgraded = host("LYTaskFragmentNew");
        assertTrue(upgraded.toString(), upgraded.containsAll(Arrays.asList("连续签到0天", "签到", "幸运抽奖", "1/20", "唤醒应用", "0/3")));
        List<String> simple = host("LYTaskFragmentSimple");
        assertTrue(simple.toString(), simple.containsAll(Arrays.asList("幸运抽奖", "1/20", "唤醒应用", "试玩游戏")));
        // Two tasks each show 0/3 on the simple fragment.
        assertEquals(2, Collections.frequency(simple, "0/3"));
    }
}
