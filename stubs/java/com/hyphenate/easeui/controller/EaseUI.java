/*
 * Stand-in for com.hyphenate.easeui.controller.EaseUI of the EaseUI kit (Hyphenate), which no
 * registry serves. Holds the notifier, the settings provider that decides whether a new message
 * notifies, sounds and vibrates, and the app's foreground activities (pushActivity/popActivity).
 */
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the notifier, a settings provider that allows everything by default, and the foreground
 * activities, newest first. Its init ignores the options and leaves EMClient alone, unlike EaseUI,
 * whose init also initializes the chat client.
 */
public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    private EaseNotifier notifier;
    private EaseSettingsProvider settingsProvider = new EaseSettingsProvider() {
        public boolean isMsgNotifyAllowed(EMMessage message) {
            return true;
        }

        public boolean isMsgSoundAllowed(EMMessage message) {
            return true;
        }

        public boolean isMsgVibrateAllowed(EMMessage message) {
            return true;
        }
    };
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context, EMOptions options) {
        notifier = new EaseNotifier(context.getApplicationContext());
        activities.clear();
        return true;
    }

    /** Null until init. */
    public EaseNotifier getNotifier() {
        return notifier;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        settingsProvider = provider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean hasForegroundActivies() {
        return !activities.isEmpty();
    }

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);
    }
}
