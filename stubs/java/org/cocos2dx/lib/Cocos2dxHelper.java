/*
 * Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxHelper (not served by any
 * registry): the SDK reaches runOnGLThread by reflection (JalbeRoCocosHelper.invokedCocosBridge).
 * There is no GL thread here, so the runnable runs at once on the calling thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        // The engine queues the runnable for the GL thread and returns before it has run. Here the
        // caller waits until it finishes, and any exception it throws reaches the caller.
        runnable.run();
    }
}
