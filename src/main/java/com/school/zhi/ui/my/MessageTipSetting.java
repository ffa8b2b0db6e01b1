/*
 * Message alert settings: a master notification switch plus sound and vibrate switches, each
 * loaded from AppSettings and flipped by tapping its row. The master switch also shows or hides
 * the sound and vibrate rows. When it is toggled, it forces both of them to its own new value, so
 * their earlier choices are not kept.
 */
package com.school.zhi.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.school.zhi.R;
import com.school.zhi.AppContext;
import com.school.zhi.AppSettings;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.ui.base.BaseActivity;

public class MessageTipSetting extends BaseActivity implements View.OnClickListener {

    private RelativeLayout notificationLayout;
    private RelativeLayout soundLayout;
    private RelativeLayout vibrateLayout;

    private EaseSwitchButton notificationSwitch;
    private EaseSwitchButton soundSwitch;
    private EaseSwitchButton vibrateSwitch;

    private AppSettings settings;

    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle("消息提醒");
        activityHelper.showBackButton();
        notificationSwitch = (EaseSwitchButton) findViewById(R.id.switch_notification);
        soundSwitch = (EaseSwitchButton) findViewById(R.id.switch_sound);
        vibrateSwitch = (EaseSwitchButton) findViewById(R.id.switch_vibrate);
        // settings must be assigned before the blocks below read it; onClick later writes to this
        // same object.
        settings = AppContext.getInstance().getSettings();
        notificationLayout = (RelativeLayout) findViewById(R.id.rl_switch_notification);
        soundLayout = (RelativeLayout) findViewById(R.id.rl_switch_sound);
        vibrateLayout = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
        notificationLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);

        // With the master off, the sound and vibrate rows are hidden, while their switches are
        // still set from their own stored values below.
        if (settings.isVibrateAndTone()) {
            notificationSwitch.openSwitch();
            soundLayout.setVisibility(View.VISIBLE);
            vibrateLayout.setVisibility(View.VISIBLE);
        } else {
            notificationSwitch.closeSwitch();
            soundLayout.setVisibility(View.GONE);
            vibrateLayout.setVisibility(View.GONE);

        }

        if (settings.isPlayTone()) {
            soundSwitch.openSwitch();
        } else {
            soundSwitch.closeSwitch();
        }

        if (settings.isVibrate()) {
            vibrateSwitch.openSwitch();
        } else {
            vibrateSwitch.closeSwitch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_tip_setting);
        // initViews runs right after the layout is set, since it looks up its views from that
        // layout.
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turning the master off writes false to all three settings, and turning it on writes
            // true to all three. Example: with sound off and vibrate on, switching the master off
            // and then on again leaves both sound and vibrate on.
            case R.id.rl_switch_notification:
                if (notificationSwitch.isSwitchOpen()) {
                    notificationSwitch.closeSwitch();
                    // Hiding the rows means their own cases below can only be reached by a tap
                    // while the master switch is on.
                    soundLayout.setVisibility(View.GONE);
                    vibrateLayout.setVisibility(View.GONE);
                    settings.setVibrateAndTone(false);
                    soundSwitch.closeSwitch();
                    settings.setPlayTone(false);
                    vibrateSwitch.closeSwitch();
                    settings.setVibrate(false);
                } else {
                    notificationSwitch.openSwitch();
                    soundLayout.setVisibility(View.VISIBLE);
                    vibrateLayout.setVisibility(View.VISIBLE);
                    settings.setVibrateAndTone(true);
                    soundSwitch.openSwitch();
                    settings.setPlayTone(true);
                    vibrateSwitch.openSwitch();
                    settings.setVibrate(true);
                }
                break;
            // Sound and vibrate each change only their own setting and leave the master value
            // alone; even with both turned off, isVibrateAndTone stays true.
            case R.id.rl_switch_sound:
                if (soundSwitch.isSwitchOpen()) {
                    soundSwitch.closeSwitch();
                    settings.setPlayTone(false);
                } else {
                    soundSwitch.openSwitch();
                    settings.setPlayTone(true);
                }
                break;
            case R.id.rl_switch_vibrate:
                if (vibrateSwitch.isSwitchOpen()) {
                    vibrateSwitch.closeSwitch();
                    settings.setVibrate(false);
                } else {
                    vibrateSwitch.openSwitch();
                    settings.setVibrate(true);
                }
                break;
        }
    }
}
