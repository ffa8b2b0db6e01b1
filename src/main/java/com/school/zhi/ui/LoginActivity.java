/*
 * Drives student sign-in: studentlogin checks the network and the input, login posts the
 * credentials, and a successful reply is parsed into a UserBean. That user is stored on the
 * application and the client, then used to sign in to the chat service. Whether the chat sign-in
 * succeeds or fails, loadContacts fetches the friend list and caches it. loadContacts then posts a
 * message to loginHandler, which closes the dialog and opens MainActivity.
 */
package com.school.zhi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.school.zhi.DemoApplication;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.db.UserManager;
import com.school.zhi.domain.UserBean;
import com.school.zhi.util.DeviceInfo;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.parser.UserParser;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText userNameInput;

	private EditText passwordInput;

	/**
	 * Trimmed input captured by studentlogin; login reads both fields later when it builds the
	 * form.
	 */
	private String account;

	private String password;

	/**
	 * Only arg1 == 1 is handled, which loadContacts sends as its last step; any other value is
	 * ignored.
	 */
	private Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 1:
				dismissProgressDialog();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
				break;
			}

		}

	};

	/**
	 * The progress dialog opened here stays up through the following steps and is closed by
	 * loginHandler or on a parse failure.
	 */
	public void login() {
		showProgressDialog("正在登录...");
		dataManager.sendRequest(new FormRequest() {

			@Override
			public String getUrl() {
				return "https://app.school-server.example/sca-server/login.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				// Location fields go in first, then userId, pwd and the device IMEI are added to
				// the same map.
				putLocationParams(locationParams);
				locationParams.put("userId", account);
				locationParams.put("pwd", password);
				locationParams.put("imei", DeviceInfo.getImei(LoginActivity.this));
				return locationParams;
			}

		}, new ResponseCallback() {

			@Override
			public void onResponse(CommonResponse response, String responseString) {
				// Transport-level failures go to handleResponse; only a successful response has
				// its body parsed.
				if (isResponseSuccess(response)) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// 说明登陆成功!
						if (jsonObject.getString("retCode").equals("00")) {
							// On retCode "00", retMsg holds the user as a JSON string, so it is
							// parsed a second time; the avatar is taken from headurl.
							final UserBean user = UserParser.parse(new JSONObject(jsonObject.getString("retMsg")));
							user.setAvatar(user.getHeadurl());
							// Hopped to the UI thread because saveLoginUser leads on to dialogs
							// and activity changes.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									saveLoginUser(user);
								}
							});
						} else {
							// For any code other than "00", retMsg is shown as the error text.
							showToast(jsonObject.getString("retMsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
					}

				} else {
					handleResponse(response);
				}
			}
		});
	}

	/**
	 * Sets the user on the application and its client before the chat login, so later screens can
	 * read the current user.
	 */
	public void saveLoginUser(UserBean user) {
		// 处理登录信息
		application.setUser(user);
		application.getClient().setCurrentUser(user);
		Log.e("devlog+++++++++++++++", "loginDealloginDealloginDeal");
		loginChatServer(user);
	}

	public void loadContacts(final String userId) {
		showProgressDialog("正在获取联系人...");
		dataManager.sendRequest(new FormRequest() {

			@Override
			public String getUrl() {
				return "https://app.school-server.example/sca-server/friends.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", userId);
				return locationParams;
			}

		}, new ResponseCallback() {

			@Override
			public void onResponse(CommonResponse response, String responseString) {
				// Keyed by userid, so a repeated id keeps the last entry in the array.
				Map<String, UserBean> users = new HashMap<String, UserBean>();
				try {
					JSONObject json = new JSONObject(responseString);
					if (json.getString("retCode").equals("00")) {
						JSONArray array = json.getJSONArray("retMsg");
						for (int i = 0; i < array.length(); i++) {

							JSONObject jsonObject = (JSONObject) array.get(i);
							UserBean user = UserParser.parse(jsonObject);
							users.put(user.getUserid(), user);
						}
					} else {
						showToast(json.getString("retMsg"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when retCode is not "00" or parsing throws, so an empty contact list
				// is stored and the user still reaches the main screen.
				application.getClient().setContactList(users);
				new UserManager(LoginActivity.this).saveUsers(new ArrayList<UserBean>(users.values()));

				// Groups and conversations are loaded before the switch to MainActivity.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				Message msg = new Message();
				msg.arg1 = 1;
				loginHandler.sendMessage(msg);
			}
		});
	}

	public void loginChatServer(final UserBean user) {

		// The userid serves as both the chat account name and its password.
		EMClient.getInstance().login(user.getUserid(), user.getUserid(), new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadContacts(user.getUserid());
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				// A chat login error is shown with its code, but contacts still load, so this
				// error does not block entry.
				dismissProgressDialog();
				// 连接环信失败!
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), code + message, Toast.LENGTH_SHORT).show();
						Log.e("devlog", "我他妈的怀疑错在这");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadContacts(user.getUserid());
							}
						});
					}
				});
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		removeStatusBarView();
		setContentView(R.layout.activity_login);
		userNameInput = (EditText) findViewById(R.id.username);
		passwordInput = (EditText) findViewById(R.id.password);
	}

	/**
	 * Back is consumed: the task moves to the background and location stops, rather than the
	 * activity finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
			DemoApplication.stopLocationService();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Click handler. It stops on no network, an empty account or an empty password, checked in
	 * that order, each with its own toast.
	 */
	public void studentlogin(View view) {
		if (!EaseCommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}

		account = userNameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
		} else {
			login();
		}

	}

}
