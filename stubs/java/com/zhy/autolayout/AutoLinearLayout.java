/*
 * Stand-in for com.zhy.autolayout.AutoLinearLayout of the autolayout library, which no registry
 * serves: a plain LinearLayout (no scaling of px values to the screen).
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
