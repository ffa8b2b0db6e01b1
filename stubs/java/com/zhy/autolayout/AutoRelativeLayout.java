/*
 * Stand-in for com.zhy.autolayout.AutoRelativeLayout of the autolayout library, which no registry
 * serves: a plain RelativeLayout (no scaling of px values to the screen).
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
