/*
 * Stand-in for com.hyphenate.easeui.utils.EaseCommonUtils of the EaseUI kit (Hyphenate), which no
 * registry serves: the network check, the top activity's class name and a user's initial letter.
 */
package com.hyphenate.easeui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.icu.text.Transliterator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Locale;

public class EaseCommonUtils {
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The class name of the activity on top of the running task, or "" when there is none. */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * Sets the upper-case first letter (A to Z) of the user's nick, or of the username when the nick
     * is empty; a Chinese character counts by its pinyin. Anything else gives "#".
     */
    public static void setUserInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
        String letter = "#";
        if (!TextUtils.isEmpty(name)) {
            String first = name.substring(0, 1);
            if (Build.VERSION.SDK_INT >= 29) {
                first = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first).trim();
            }
            if (!first.isEmpty()) {
                char c = first.toUpperCase(Locale.ROOT).charAt(0);
                if (c >= 'A' && c <= 'Z') {
                    letter = String.valueOf(c);
                }
            }
        }
        user.setInitialLetter(letter);
    }
}
