/*
 * Chat settings screen with three switches: speaker, deleting messages when leaving a group, and
 * auto-accepting group invitations. initViews sets each switch from AppSettings, and a tap on a
 * switch's row flips that switch and writes the new value back. For the last two, the same value
 * also goes to the chat SDK's EMOptions, which onCreate fetches before initViews so that onClick
 * can use it.
 */
package com.school.zhi.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.school.zhi.R;
import com.school.zhi.AppContext;
import com.school.zhi.AppSettings;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.ui.base.BaseActivity;

/**
 * 聊天相关设置
 */
public class ChatSetting extends BaseActivity implements View.OnClickListener {

    private AppSettings settings;

    private RelativeLayout speakerLayout;
    private RelativeLayout deleteMsgLayout;
    private RelativeLayout autoAcceptLayout;

    private EaseSwitchButton speakerSwitch;
    private EaseSwitchButton deleteMsgSwitch;
    private EaseSwitchButton autoAcceptSwitch;

    /**
     * Obtained once in onCreate; onClick writes the two group-related choices into it.
     */
    private EMOptions options;

    public void initViews() {
        settings = AppContext.getInstance().getSettings();
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
        activityHelper.setTitle("聊天设置");
        activityHelper.showBackButton();
        speakerLayout = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
        speakerSwitch = (EaseSwitchButton) findViewById(R.id.switch_speaker);

        deleteMsgLayout = (RelativeLayout) findViewById(R.id.rl_switch_delete_msg_when_exit_group);
        autoAcceptSwitch = (EaseSwitchButton) findViewById(R.id.switch_auto_accept_group_invitation);

        deleteMsgSwitch = (EaseSwitchButton) findViewById(R.id.switch_delete_msg_when_exit_group);
        autoAcceptLayout = (RelativeLayout) findViewById(R.id.rl_switch_auto_accept_group_invitation);

        // Listeners go on the row layouts, not the switches, so onClick receives row ids and
        // matches them in its switch statement.
        autoAcceptLayout.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        deleteMsgLayout.setOnClickListener(this);

        // These three blocks make each switch match AppSettings; onClick then treats isSwitchOpen
        // as the current value instead of reading settings again.
        if (settings.isSpeaker()) {
            speakerSwitch.openSwitch();
        } else {
            speakerSwitch.closeSwitch();
        }

        if (settings.isDeleteMessagesOnExitGroup()) {
            deleteMsgSwitch.openSwitch();
        } else {
            deleteMsgSwitch.closeSwitch();
        }

        if (settings.isAutoAcceptGroupInvitation()) {
            autoAcceptSwitch.openSwitch();
        } else {
            autoAcceptSwitch.closeSwitch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // If the saved state marks isConflict, options and the views stay unset and no click
        // listeners are registered.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        options = EMClient.getInstance().getOptions();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id matches no case and changes nothing.
        switch (v.getId()) {
            case R.id.rl_switch_speaker:
                // The speaker choice is stored only in AppSettings; unlike the two cases below, it
                // is not passed to EMOptions.
                if (speakerSwitch.isSwitchOpen()) {
                    speakerSwitch.closeSwitch();
                    settings.setSpeaker(false);
                } else {
                    speakerSwitch.openSwitch();
                    settings.setSpeaker(true);
                }
                break;
            // In both group-related cases the switch, AppSettings and EMOptions are set to the
            // same value together, which keeps all three in step.
            case R.id.rl_switch_delete_msg_when_exit_group:
                if (deleteMsgSwitch.isSwitchOpen()) {
                    deleteMsgSwitch.closeSwitch();
                    settings.setDeleteMessagesOnExitGroup(false);
                    options.setDeleteMessagesAsExitGroup(false);
                } else {
                    deleteMsgSwitch.openSwitch();
                    settings.setDeleteMessagesOnExitGroup(true);
                    options.setDeleteMessagesAsExitGroup(true);
                }
                break;
            case R.id.rl_switch_auto_accept_group_invitation:
                if (autoAcceptSwitch.isSwitchOpen()) {
                    autoAcceptSwitch.closeSwitch();
                    settings.setAutoAcceptGroupInvitation(false);
                    options.setAutoAcceptGroupInvitation(false);
                } else {
                    autoAcceptSwitch.openSwitch();
                    settings.setAutoAcceptGroupInvitation(true);
                    options.setAutoAcceptGroupInvitation(true);
                }
                break;
        }
    }
}
