/*
 * The engine queues this task for its game thread; here it runs synchronously.
 */
package com.cocos.lib;

/** Stand-in for the Cocos engine's helper: there is no game thread, so the task runs at once. */
public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        runnable.run();
    }
}
