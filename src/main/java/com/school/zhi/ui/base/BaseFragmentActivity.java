/*
 * Lighter base activity: onCreate hides the title, then, after super.onCreate, fills the same
 * shared fields as BaseActivity from the DemoApplication instance and makes a ProgressDialog. It
 * has no status bar strip, orientation lock, soft input mode or view swapping.
 */
package com.school.zhi.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.school.zhi.DemoApplication;
import com.school.zhi.request.RequestService;
import com.school.zhi.domain.LocationBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.widget.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentActivity extends EaseBaseActivity {
	public ProgressDialog progressDialog;
	public DemoApplication application;
	public ActivityHelper activityHelper;
	public RequestService dataManager;
	public UserBean user;
	public LocationBean location;
	public Map<String,String> deviceParams = new HashMap<>();
	public Map<String,String> locationParams = new HashMap<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		application = DemoApplication.getInstance();
		activityHelper = new ActivityHelper(this);
		dataManager = application.getRequestService();
		user = application.getClient().getCurrentUser();
		location = application.getClient().getLocation();
		progressDialog = new ProgressDialog(this);
	}
}
