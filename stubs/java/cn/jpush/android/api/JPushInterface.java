/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush client, whose alias API the app
 * uses in a form no registry serves. There is no push service here: it keeps the alias this
 * device is known by ("" clears it) and answers the callback with code 0.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;
    private static String alias = "";

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPush", "init " + context.getPackageName());
        }
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias == null ? "" : newAlias;
        if (debugMode) {
            Log.d("JPush", "alias " + alias);
        }
        callback.gotResult(0, alias, null);
    }
}
