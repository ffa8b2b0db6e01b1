/*
 * Stand-in for com.zhy.autolayout.AutoFrameLayout of the autolayout library, which no registry
 * serves: a plain FrameLayout (no scaling of px values to the screen).
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
