package com.school.zhi.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;
import com.school.zhi.AppContext;
import com.school.zhi.DemoApplication;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.db.InviteMessageManager;
import com.school.zhi.db.UserManager;
import com.school.zhi.domain.VersionUpdate;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.permission.PermissionManager;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.ui.frament.ApplyFrament;
import com.school.zhi.ui.frament.ContactListFragment;
import com.school.zhi.ui.frament.ConversationListFragment;
import com.school.zhi.ui.frament.MyFragment;
import com.school.zhi.ui.group.GroupsActivity;
import com.school.zhi.util.AppUpdater;
import com.school.zhi.util.DeviceInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序主界面
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MainActivity extends BaseActivity {


	private Button[] tabButtons;
	private TextView unreadMsgText;
	private TextView unreadAddressText;
	private ApplyFrament applyFragment;
	private ContactListFragment contactFragment;
	private ConversationListFragment conversationFragment;
	private MyFragment myFragment;
	private Fragment[] fragments;
	private int currentTab;
	private int selectedTab;
	public boolean conflictFlag = false;
	private boolean accountRemovedFlag = false;
	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder removedBuilder;
	private boolean conflictShowing;
	private boolean removedShowing;
	private BroadcastReceiver internalDebugReceiver;
	private BroadcastReceiver contactChangedReceiver;
	private LocalBroadcastManager broadcastManager;
	private InviteMessageManager inviteMessageDao;
	private UserManager userDao;
	public static MainActivity instance;
	VersionUpdate versionUpdate;

	private void initViews() {
		unreadMsgText = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressText = (TextView) findViewById(R.id.unread_address_number);
		tabButtons = new Button[4];
		tabButtons[0] = (Button) findViewById(R.id.btn_apply);
		if(user!=null&&user.getIsteacher().equals("1")){
			tabButtons[0].setText("工作台");
		}
		tabButtons[1] = (Button) findViewById(R.id.btn_conversation);
		tabButtons[2] = (Button) findViewById(R.id.btn_address_list);
		tabButtons[3] = (Button) findViewById(R.id.btn_myselfe);
		// 把第一个tab设为选中状态
		tabButtons[0].setSelected(true);
	}


	private void refreshAll()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.updateUnreadMsgCount();
				if (currentTab == 1 && conversationFragment != null)
				{
					conversationFragment.refresh();
				}
			}
		});
	}

	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				AppContext.getInstance().getNotifier().onNewMsg(message);
			}
			refreshAll();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
                body.action();
			}
			refreshAll();
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	private void registerContactReceiver()
	{
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		contactChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				updateUnreadMsgCount();
				updateUnreadAddressCount();

				if (applyFragment != null)
				{
					applyFragment.initData();
					applyFragment.loadApplyItems();
				}

				if (conversationFragment != null)
				{
					conversationFragment.refresh();
				}

				if (contactFragment != null)
				{
					contactFragment.initData();
					contactFragment.loadContacts();
				}

				if (myFragment != null)
				{
					myFragment.initData();
					myFragment.refreshUserInfo();
				}
				if (intent.getAction().equals("action_group_changed"))
				{
					if (EaseCommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName()))
					{
						GroupsActivity.instance.onResume();
					}
				}
			}
		};

		broadcastManager.registerReceiver(contactChangedReceiver, intentFilter);
	}
	private void unregisterContactReceiver()
	{
		// 未注册时（onCreate 提前结束）直接跳过
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(contactChangedReceiver);
		}
	}
	private long lastBackPressTime = 0;
	private void exitApp()
	{
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			moveTaskToBack(false);
			finish();
			DemoApplication.stopLocationService();
		}
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		conflictShowing = true;
		AppContext.getInstance().logout(false,null);
		String title = getResources().getString(R.string.Logoff_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(MainActivity.this);
				conflictBuilder.setTitle(title);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								conflictBuilder = null;
								finish();
								Intent intent = new Intent(MainActivity.this, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				conflictFlag = true;
			} catch (Exception e) {
				EMLog.e("MainActivity", "---------color conflictBuilder error" + e.getMessage());
			}
		}
	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showRemovedDialog() {
		removedShowing = true;
		AppContext.getInstance().logout(false,null);
		String title = getResources().getString(R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (removedBuilder == null)
					removedBuilder = new AlertDialog.Builder(MainActivity.this);
				removedBuilder.setTitle(title);
				removedBuilder.setMessage(R.string.em_user_remove);
				removedBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								removedBuilder = null;
								finish();
								startActivity(new Intent(MainActivity.this, LoginActivity.class));
							}
						});
				removedBuilder.setCancelable(false);
				removedBuilder.create().show();
				accountRemovedFlag = true;
			} catch (Exception e) {
				EMLog.e("MainActivity", "---------color userRemovedBuilder error" + e.getMessage());
			}
		}
	}

	/**
	 * 收到内部调试广播后登出并回到登录页
	 */
	private void registerInternalReceiver() {
		internalDebugReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AppContext.getInstance().logout(false,new EMCallBack() {

					@Override
					public void onSuccess() {
						MainActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								finish();
								startActivity(new Intent(MainActivity.this, LoginActivity.class));
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {

					}
				});
			}
		};
		IntentFilter filter = new IntentFilter(getPackageName()
				+ ".em_internal_debug");
		registerReceiver(internalDebugReceiver, filter);
	}

	/**
	 * 检查版本更新
	 */
	public void checkVersion() {
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.example/sca-server/updateVersion.do?";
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
			public void onResponse(CommonResponse resp, String result) {
				if (handleResponse(resp)) {
					try {
						JSONObject object = new JSONObject(result);
						String retCode = object.getString("retCode");
						String retMsg = object.getString("retMsg");
						if (retCode.equals("00")) {
							JSONObject versionJson = new JSONArray(retMsg).getJSONObject(0);
							String versionNo = versionJson.getString("versionNo");
							String versionMsg = versionJson.getString("versionMsg");
							String url = versionJson.getString("url");
							String updateTime = versionJson.getString("updateTime");
							String flag = versionJson.getString("flag");
							String localVersion = DeviceInfo.getAppInfo(instance)[0];
							if (!localVersion.equals(versionNo)) {
								Log.d("localVersion", localVersion);
								showToast("不是最新版本");
								versionUpdate = new VersionUpdate();
								versionUpdate.setCreatdate(updateTime);
								versionUpdate.setUrlupdate(url);
								versionUpdate.setVersion(versionNo);
								versionUpdate.setForceupdate(Integer.valueOf(flag));
								versionUpdate.setMsgupdate(versionMsg);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AppUpdater updater = new AppUpdater(instance);
										Log.e("mace", "跟新1");
										updater.setVersionUpdate(versionUpdate);
										updater.checkUpdate();
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Log.d("userBean.getId",user.getId()+"  "+user.getUserid());
		JPushInterface.setAlias(this, user.getId()+"", new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			System.out.println(arg1);
			}
		});
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			AppContext.getInstance().logout(false,null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		setContentView(R.layout.activity_main);
		initViews();
		if (getIntent().getBooleanExtra("conflict", false)
				&& !conflictShowing) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed",
				false)
				&& !removedShowing) {
			showRemovedDialog();
		}
		inviteMessageDao = new InviteMessageManager(this);
		userDao = new UserManager(this);
		applyFragment = new ApplyFrament();
		conversationFragment = new ConversationListFragment();
		contactFragment = new ContactListFragment();
		myFragment = new MyFragment();
		fragments = new Fragment[] { applyFragment, conversationFragment,
				contactFragment ,myFragment};
		// 添加显示第一个fragment
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, applyFragment)
				.add(R.id.fragment_container, conversationFragment)
				.add(R.id.fragment_container, contactFragment)
				.add(R.id.fragment_container, myFragment)
				.show(applyFragment).hide(contactFragment).hide(conversationFragment).hide(myFragment).commit();
		registerContactReceiver();
		registerInternalReceiver();
		checkVersion();
		checkPermissions();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
		unregisterContactReceiver();
		try {
			unregisterReceiver(internalDebugReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("conflict", false) && !conflictShowing) {
			showConflictDialog();
		} else if (intent.getBooleanExtra("account_removed", false) && !removedShowing) {
			showRemovedDialog();
		}
	}

	/**
	 * 申请运行时权限
	 */
	private void checkPermissions() {
		PermissionManager.getInstance().request(this, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		PermissionManager.getInstance().handleResult(permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!conflictFlag && !accountRemovedFlag) {
			updateUnreadMsgCount();
			updateUnreadAddressCount();
		}
		AppContext.getInstance().setActivity(this);
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", conflictFlag);
		outState.putBoolean("account_removed", accountRemovedFlag);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		AppContext.getInstance().removeActivity(this);
		super.onStop();
	}

	@SuppressLint("ResourceAsColor")
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_apply:
			selectedTab = 0;
			applyFragment.loadApplyItems();
			break;
		case R.id.btn_conversation:
			selectedTab = 1;
			break;
		case R.id.btn_address_list:
			contactFragment.scrollToTop();
			selectedTab = 2;

			break;
		case R.id.btn_myselfe:

			selectedTab = 3;

			myFragment.reloadIfEmpty();
			myFragment.scrollToTop();
			break;
		}
		if (currentTab != selectedTab) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTab]);
			if (!fragments[selectedTab].isAdded()) {
				trx.add(R.id.fragment_container, fragments[selectedTab]);
			}
			trx.show(fragments[selectedTab]).commit();
		}
		tabButtons[currentTab].setSelected(false);
		// 把当前tab设为选中状态
		tabButtons[selectedTab].setSelected(true);
		currentTab = selectedTab;

		application.startLocationService();

	}


	/**
	 * 刷新未读消息数
	 */

	public void updateUnreadMsgCount() {
		// 更新界面
		int count = getUnreadMsgCount();
		if (count > 0) {
			unreadMsgText.setText(String.valueOf(count));
			unreadMsgText.setVisibility(View.VISIBLE);
		} else {
			unreadMsgText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void back(View v) {
		super.back(v);
	}
	/**
	 * 刷新申请与通知消息数
	 */
	public void updateUnreadAddressCount() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (getInviteCount() > 0) {
					unreadAddressText.setVisibility(View.VISIBLE);
				} else {
					unreadAddressText.setVisibility(View.INVISIBLE);
				}
			}
		});

	}
	public  int getInviteCount(){
		return inviteMessageDao.getUnreadCount();
	}

	/**
	 * 获取未读消息数（不含聊天室）
	 */
	public int getUnreadMsgCount() {
		int unreadMsgCount = EMClient.getInstance().chatManager().getUnreadMsgsCount();
		int chatroomUnreadMsgCount = 0;
		for(EMConversation conversation:EMClient.getInstance().chatManager().getAllConversations().values()){
			if(conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount=chatroomUnreadMsgCount+conversation.getUnreadMsgCount();
		}
		return unreadMsgCount-chatroomUnreadMsgCount;
	}
}
