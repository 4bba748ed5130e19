package com.jalbero.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * The start: plays the game's part from a file of steps (-Dexample.script=FILE) or from the command
 * line (-Dexample.steps="STEP;STEP"), printing what follows each step. See GamePlayer for the steps.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        String file = System.getProperty("example.script");
        // A non-empty script file wins over example.steps. With neither, the split yields one
        // empty step, which is skipped.
        List<String> steps = file != null && !file.isEmpty()
                ? Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)
                : Arrays.asList(System.getProperty("example.steps", "").split(";"));
        GamePlayer player = new GamePlayer();
        System.out.println("> init");
        System.out.print(player.report());
        for (String step : steps) {
            // Blank lines and "#" lines are neither echoed nor reported.
            if (step.trim().isEmpty() || step.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + step.trim());
            // A failing step is printed and the run goes on; the report still follows it.
            try {
                player.step(step);
            } catch (Exception e) {
                System.out.println("  failed: " + e);
            }
            System.out.print(player.report());
        }
        // Requests the SDK sends after the last step then fail instead of reaching a live backend.
        player.stop();
    }
}
