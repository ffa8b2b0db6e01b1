/*
 * Stand-in for com.hyphenate.easeui.widget.EaseSwitchButton of the EaseUI kit (Hyphenate), which
 * no registry serves: an on/off switch that shows its state as a green "开" or a grey "关" and
 * keeps it. It takes no clicks itself: the row around it toggles it.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class EaseSwitchButton extends TextView {
    private boolean open;

    public EaseSwitchButton(Context context) {
        this(context, null);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding * 2, padding, padding * 2, padding);
        closeSwitch();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    public void openSwitch() {
        show(true);
    }

    public void closeSwitch() {
        show(false);
    }

    private void show(boolean open) {
        this.open = open;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(100);
        background.setColor(open ? 0xFF2E9E48 : 0xFFC8C8C8);
        setBackground(background);
        setTextColor(open ? 0xFFFFFFFF : 0xFF424242);
        setText(open ? "开" : "关");
    }
}
