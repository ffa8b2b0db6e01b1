/*
 * Stand-in for com.hyphenate.util.EMLog of the Hyphenate chat SDK, which no registry serves:
 * the SDK's log, written to android.util.Log.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
