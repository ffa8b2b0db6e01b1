/*
 * Stand-in for com.hyphenate.easeui.ui.EaseBaseActivity of the EaseUI kit (Hyphenate), which no
 * registry serves: the support FragmentActivity the app's screens extend. On resume it takes the
 * new-message notification away; back(View) finishes the screen.
 */
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;

public abstract class EaseBaseActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        EaseNotifier notifier = EaseUI.getInstance().getNotifier();
        if (notifier != null) {
            notifier.reset();
        }
    }

    public void back(View view) {
        finish();
    }
}
