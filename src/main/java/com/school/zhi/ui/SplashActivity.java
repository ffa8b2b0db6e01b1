package com.school.zhi.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.ui.guide.GuideActivity;

/**
 * 启动页: the first run goes to the guide, a stored signed-in user to the main screen, anyone
 * else to the login screen.
 */
public class SplashActivity extends BaseActivity {

	/** Set in the "saveInfo" preferences once the guide has been shown. */
	private static final String KEY_GUIDE_SHOWN = "guide_shown";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences("saveInfo", MODE_PRIVATE);
		if (!prefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
			prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).commit();
			startActivity(new Intent(this, GuideActivity.class));
		} else if (!TextUtils.isEmpty(user.getUserid())) {
			// 已登录: 主界面的首页列表由 setUser 建立
			application.setUser(user);
			if (!EMClient.getInstance().isLoggedInBefore()) {
				EMClient.getInstance().login(user.getUserid(), user.getUserid(), new EMCallBack() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
					}
				});
			}
			EMClient.getInstance().groupManager().loadAllGroups();
			EMClient.getInstance().chatManager().loadAllConversations();
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
