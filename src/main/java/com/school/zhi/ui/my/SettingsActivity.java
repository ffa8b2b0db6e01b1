/*
 * Chat and app settings screen where each switch row mirrors a boolean in the app's AppSettings,
 * and several rows also push their value into the chat client's options or its video call helper.
 * initViews binds every row, copies each stored setting into its switch and creates the dialog the
 * logout path uses, so it has to run before any click is handled. A click on a row flips its
 * switch and writes the new value; the notification row also drives the sound and vibrate rows.
 * The logout button posts to the exit address and then signs out of chat. updateVersion fetches
 * release data and passes it to AppUpdater when it differs from the installed version.
 */
package com.school.zhi.ui.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.util.EMLog;
import com.school.zhi.AppContext;
import com.school.zhi.AppSettings;
import com.school.zhi.R;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.VersionUpdate;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.ui.LoginActivity;
import com.school.zhi.ui.MainActivity;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.AppUpdater;
import com.school.zhi.util.DeviceInfo;
import com.school.zhi.util.UserPrefs;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout notificationLayout;
	private RelativeLayout soundLayout;
	private RelativeLayout vibrateLayout;
	private RelativeLayout speakerLayout;

	private EaseSwitchButton notificationSwitch;
	private EaseSwitchButton soundSwitch;
	private EaseSwitchButton vibrateSwitch;
	private EaseSwitchButton speakerSwitch;
	private RelativeLayout deleteMsgLayout;
	private RelativeLayout adaptiveVideoLayout;

	private LinearLayout pushNickLayout;
	private EaseSwitchButton deleteMsgSwitch;

	private EaseSwitchButton adaptiveVideoSwitch;

	private Button logoutButton;
	/**
	 * App-level chat settings taken from AppContext; every toggle writes its new value here.
	 */
	private AppSettings chatPrefs;
	/**
	 * Options of the chat client; only the owner-leave, delete-on-exit and auto-accept toggles
	 * write to it.
	 */
	private EMOptions emOptions;

	/**
	 * This heading and the next are hidden together with the sound and vibrate rows while
	 * notifications are off.
	 */
	private TextView alertModeLabel;

	private TextView chatSectionLabel;

	private EaseSwitchButton ownerLeaveSwitch;

	private RelativeLayout ownerLeaveLayout;

	private RelativeLayout autoAcceptLayout;

	private EaseSwitchButton autoAcceptSwitch;
	/**
	 * Created at the end of initViews and used only by requestLogout and logout.
	 */
	private ProgressDialog logoutDialog;
	
	public void initViews() {
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));

		applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");

		activityHelper.setTitle(getResources().getString(R.string.set));
		activityHelper.showBackButton();

		notificationLayout = (RelativeLayout) findViewById(R.id.rl_switch_notification);
		soundLayout = (RelativeLayout) findViewById(R.id.rl_switch_sound);
		vibrateLayout = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
		speakerLayout = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
        ownerLeaveLayout = (RelativeLayout) findViewById(R.id.rl_switch_chatroom_owner_leave);
		deleteMsgLayout = (RelativeLayout) findViewById(R.id.rl_switch_delete_msg_when_exit_group);
		autoAcceptLayout = (RelativeLayout) findViewById(R.id.rl_switch_auto_accept_group_invitation);
		adaptiveVideoLayout = (RelativeLayout) findViewById(R.id.rl_switch_adaptive_video_encode);

		notificationSwitch = (EaseSwitchButton) findViewById(R.id.switch_notification);
		soundSwitch = (EaseSwitchButton) findViewById(R.id.switch_sound);
		vibrateSwitch = (EaseSwitchButton) findViewById(R.id.switch_vibrate);
		speakerSwitch = (EaseSwitchButton) findViewById(R.id.switch_speaker);
        ownerLeaveSwitch = (EaseSwitchButton) findViewById(R.id.switch_owner_leave);
		deleteMsgSwitch = (EaseSwitchButton) findViewById(R.id.switch_delete_msg_when_exit_group);
		autoAcceptSwitch = (EaseSwitchButton) findViewById(R.id.switch_auto_accept_group_invitation);
		adaptiveVideoSwitch = (EaseSwitchButton) findViewById(R.id.switch_adaptive_video_encode);

		logoutButton = (Button) findViewById(R.id.btn_logout);
		// The logout label is set only when the chat client reports a current user.
		if (!TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())){
			logoutButton.setText(getString(R.string.button_logout) );
		}

		alertModeLabel = (TextView) findViewById(R.id.textview1);
		chatSectionLabel = (TextView) findViewById(R.id.textview2);
		pushNickLayout = (LinearLayout) findViewById(R.id.ll_set_push_nick);
		chatPrefs = AppContext.getInstance().getSettings();
		emOptions = EMClient.getInstance().getOptions();
		notificationLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		vibrateLayout.setOnClickListener(this);
		speakerLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		pushNickLayout.setOnClickListener(this);
		ownerLeaveLayout.setOnClickListener(this);
		deleteMsgLayout.setOnClickListener(this);
		autoAcceptLayout.setOnClickListener(this);
		adaptiveVideoLayout.setOnClickListener(this);

		// Sound, vibrate and both headings are shown only while the master notification setting is
		// on; onClick applies the same rule when it is toggled.
		if(this.chatPrefs.isVibrateAndTone()) {
			notificationSwitch.openSwitch();
			soundLayout.setVisibility(View.VISIBLE);
			vibrateLayout.setVisibility(View.VISIBLE);
			alertModeLabel.setVisibility(View.VISIBLE);
			chatSectionLabel.setVisibility(View.VISIBLE);
		} else {
			notificationSwitch.closeSwitch();
			soundLayout.setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
			alertModeLabel.setVisibility(View.GONE);
			chatSectionLabel.setVisibility(View.GONE);
		}
		if(this.chatPrefs.isPlayTone()) {
			soundSwitch.openSwitch();
		} else {
			soundSwitch.closeSwitch();
		}
		if(this.chatPrefs.isVibrate()) {
			vibrateSwitch.openSwitch();
		} else {
			vibrateSwitch.closeSwitch();
		}

		if(this.chatPrefs.isSpeaker()) {
			speakerSwitch.openSwitch();
		} else {
			speakerSwitch.closeSwitch();
		}

        if(this.chatPrefs.isChatroomOwnerLeave()) {
            ownerLeaveSwitch.openSwitch();
        } else {
            ownerLeaveSwitch.closeSwitch();
        }

		if(this.chatPrefs.isDeleteMessagesOnExitGroup()) {
			deleteMsgSwitch.openSwitch();
		} else {
			deleteMsgSwitch.closeSwitch();
		}

		if(this.chatPrefs.isAutoAcceptGroupInvitation()) {
			autoAcceptSwitch.openSwitch();
		} else {
			autoAcceptSwitch.closeSwitch();
		}

		// The video call flag is set from the stored setting every time the screen opens, not only
		// when toggled, so the call helper matches what the switch shows.
		if(this.chatPrefs.isAdaptiveVideoEncode()) {
			adaptiveVideoSwitch.openSwitch();
			EMClient.getInstance().callManager().getVideoCallHelper().setAdaptiveVideoFlag(true);
		} else {
			adaptiveVideoSwitch.closeSwitch();
			EMClient.getInstance().callManager().getVideoCallHelper().setAdaptiveVideoFlag(false);
		}
		logoutDialog = new ProgressDialog(this);

	}

	public void checkUpdate() {
		// Shows a progress dialog and then asks the server for version data, sending only device
		// and location parameters.
		showProgressDialog("正在检查新版本...");

		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/updateVersion.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				return locationParams;
			}
		}, new ResponseCallback() {

			@Override
			public void onResponse(CommonResponse cr, String response) {
				// Nothing below runs unless the base class's handleResponse accepts the response.
				if (handleResponse(cr)) {
					try {
						final VersionUpdate versionUpdate;
						JSONObject jsonObject = new JSONObject(response);
						String retCode = jsonObject.getString("retCode");
						final String retMsg = jsonObject.getString("retMsg");
						if (retCode.equals("00")) {
							// On "00", retMsg is a JSON array in text form and only its first
							// entry is read. All five fields must be present, or a JSONException
							// ends the check with just a stack trace.
							JSONArray jsonArray = new JSONArray(retMsg);
							JSONObject object = jsonArray.getJSONObject(0);
							String versionNo = object.getString("versionNo");
							String versionMsg = object.getString("versionMsg");
							String url = object.getString("url");
							String updateTime = object.getString("updateTime");
							String flag = object.getString("flag");
							// 与当前版本号匹配
							if (!(DeviceInfo.getAppInfo(SettingsActivity.this)[0]).equals(versionNo)) {
								// Reached when the server version differs from the first item of
								// DeviceInfo.getAppInfo in any way, older or newer. For example,
								// installed "1.2" against server "1.3" builds an update, while
								// equal strings give the latest-version toast.
								versionUpdate = new VersionUpdate();
								versionUpdate.setCreatdate(updateTime);
								versionUpdate.setUrlupdate(url);
								versionUpdate.setVersion(versionNo);
								// flag is parsed as an integer to become the force-update setting.
								versionUpdate.setForceupdate(Integer.valueOf(flag));
								versionUpdate.setMsgupdate(versionMsg);
								// AppUpdater is created and run on the main thread, because this
								// code runs inside the network callback.
								SettingsActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AppUpdater appUpdater = new AppUpdater(SettingsActivity.this);
										appUpdater.setVersionUpdate(versionUpdate);
										appUpdater.checkUpdate();
									}
								});
							} else {
								showToast("已经是最新版本");
							}
						} else {
							// Any other code shows the server's retMsg text on the main thread.
							SettingsActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast(retMsg);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	public void requestLogout() {

		// Relies on logoutDialog from initViews. logout runs on any onResponse, without reading
		// the body.
		final ProgressDialog pd = logoutDialog;
		pd.setMessage(getResources().getString(R.string.Are_logged_out));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		dataManager.sendRequest(new FormRequest() {

			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/exit.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				return locationParams;
			}
		}, new ResponseCallback() {

			@Override
			public void onResponse(CommonResponse cr, String response) {

				logout();
			}
		});
	}

	
	public void changePwd(View view) {
		startActivity(new Intent(SettingsActivity.this, ChangePwdActivity.class));
	}
	void logout() {
		// On success it dismisses the dialog, finishes MainActivity, clears the stored user, then
		// opens LoginActivity and finishes itself. On error the dialog closes with a toast and the
		// user stays signed in.
		AppContext.getInstance().logout(false, new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						logoutDialog.dismiss();
						MainActivity.instance.finish();
						UserPrefs.getInstance().clearUser();
						startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						logoutDialog.dismiss();
						Toast.makeText(SettingsActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_switch_notification:
			// Turning notifications off also switches sound and vibrate off and hides their rows;
			// turning them on reopens both, so after this click the sub-switches match the master.
			if (notificationSwitch.isSwitchOpen()) {
				notificationSwitch.closeSwitch();
				soundLayout.setVisibility(View.GONE);
				vibrateLayout.setVisibility(View.GONE);
				alertModeLabel.setVisibility(View.GONE);
				chatSectionLabel.setVisibility(View.GONE);
				// 关闭声音和震动
				chatPrefs.setVibrateAndTone(false);
				soundSwitch.closeSwitch();
				chatPrefs.setPlayTone(false);
				vibrateSwitch.closeSwitch();
				chatPrefs.setVibrate(false);
				
			} else {
				notificationSwitch.openSwitch();
				soundLayout.setVisibility(View.VISIBLE);
				vibrateLayout.setVisibility(View.VISIBLE);
				alertModeLabel.setVisibility(View.VISIBLE);
				chatSectionLabel.setVisibility(View.VISIBLE);
				chatPrefs.setVibrateAndTone(true);
				
				soundSwitch.openSwitch();
				chatPrefs.setPlayTone(true);
				vibrateSwitch.openSwitch();
				chatPrefs.setVibrate(true);
				
			}
			break;
		case R.id.rl_switch_sound:
			// Each remaining row reads its switch's current state and writes the opposite value to
			// both the switch and the settings.
			if (soundSwitch.isSwitchOpen()) {
				soundSwitch.closeSwitch();
				chatPrefs.setPlayTone(false);
			} else {
				soundSwitch.openSwitch();
				chatPrefs.setPlayTone(true);
			}
			break;
		case R.id.rl_switch_vibrate:
			if (vibrateSwitch.isSwitchOpen()) {
				vibrateSwitch.closeSwitch();
				chatPrefs.setVibrate(false);
			} else {
				vibrateSwitch.openSwitch();
				chatPrefs.setVibrate(true);
			}
			break;
		case  R.id.rl_switch_speaker:
			if (speakerSwitch.isSwitchOpen()) {
				speakerSwitch.closeSwitch();
				chatPrefs.setSpeaker(false);
			} else {
				speakerSwitch.openSwitch();
				chatPrefs.setSpeaker(true);
			}
			break;
        case R.id.rl_switch_chatroom_owner_leave:
            if(ownerLeaveSwitch.isSwitchOpen()){
                ownerLeaveSwitch.closeSwitch();
                chatPrefs.setChatroomOwnerLeave(false);
                // This toggle and the next two also write the chat client's options right away,
                // alongside the stored setting.
                emOptions.allowChatroomOwnerLeave(false);
            }else{
                ownerLeaveSwitch.openSwitch();
                chatPrefs.setChatroomOwnerLeave(true);
                emOptions.allowChatroomOwnerLeave(true);
            }

            break;
		case R.id.rl_switch_delete_msg_when_exit_group:
			if(deleteMsgSwitch.isSwitchOpen()){
				deleteMsgSwitch.closeSwitch();
				chatPrefs.setDeleteMessagesOnExitGroup(false);
				emOptions.setDeleteMessagesAsExitGroup(false);
			}else{
				deleteMsgSwitch.openSwitch();
				chatPrefs.setDeleteMessagesOnExitGroup(true);
				emOptions.setDeleteMessagesAsExitGroup(true);
			}
			
			break;
		case R.id.rl_switch_auto_accept_group_invitation:
			if(autoAcceptSwitch.isSwitchOpen()){
				autoAcceptSwitch.closeSwitch();
				chatPrefs.setAutoAcceptGroupInvitation(false);
				emOptions.setAutoAcceptGroupInvitation(false);
			}else{
				autoAcceptSwitch.openSwitch();
				chatPrefs.setAutoAcceptGroupInvitation(true);
				emOptions.setAutoAcceptGroupInvitation(true);
			}
			break;
		case R.id.rl_switch_adaptive_video_encode:
		    // Logs the value about to be set, which is the inverse of the current switch state.
		    EMLog.d("switch", "" + !adaptiveVideoSwitch.isSwitchOpen());
            if(adaptiveVideoSwitch.isSwitchOpen()){
                adaptiveVideoSwitch.closeSwitch();
                chatPrefs.setAdaptiveVideoEncode(false);
                // Also updates the video call helper, matching what initViews does with the stored
                // value.
                EMClient.getInstance().callManager().getVideoCallHelper().setAdaptiveVideoFlag(false);
            }else{
                adaptiveVideoSwitch.openSwitch();
                chatPrefs.setAdaptiveVideoEncode(true);
                EMClient.getInstance().callManager().getVideoCallHelper().setAdaptiveVideoFlag(true);
            }
			break;
		case R.id.btn_logout:
			// Logout is reached from the button row here, through the same listener as the
			// switches.
			requestLogout();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_settings);
		// A saved state flagged isConflict skips initViews, so no switch is bound and logoutDialog
		// is not created.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		initViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void updateVersion(View view) {
		// Layout-style handler that only delegates to checkUpdate.
		checkUpdate();
	}
}
