/*
 * The engine evaluates the script; this evalString only logs it at info level under TAG.
 */
package com.cocos.lib;

import android.util.Log;

/** Stand-in for the Cocos engine's script bridge: there is no script engine, so the script is logged. */
public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
