/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge (not served by
 * any registry): the SDK reaches evalString by reflection (JalbeRoCocosHelper.invokedCocosBridge)
 * to run a script in the game. There is no script engine here: each script is recorded in
 * SCRIPTS, in the order received, and printed.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /** Every script received, oldest first. Readers may copy or clear it. */
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        SCRIPTS.add(value);
        System.out.println("[cocos evalString] " + value);
        return 0;
    }
}
