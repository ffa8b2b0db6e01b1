/*
 * Stand-in for com.hyphenate.easeui.widget.EaseTitleBar of the EaseUI kit (Hyphenate), which no
 * registry serves: the title bar layout the app only colours, a plain RelativeLayout here.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EaseTitleBar extends RelativeLayout {
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
