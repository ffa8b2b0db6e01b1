/*
 * Base screen that others extend: onCreate fills shared fields from the DemoApplication instance,
 * hides the title, locks portrait and paints a colored strip under a translucent status bar that
 * onContentChanged then pads each new content root below. Helpers build request parameter maps,
 * judge CommonResponse results and show dialogs, toasts and a shared ProgressDialog. Most dialog
 * and toast helpers post to the UI thread, so network callbacks can call them. The progress
 * helpers need onCreate to have created progressDialog first.
 */
package com.school.zhi.ui.base;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.school.zhi.DemoApplication;
import com.school.zhi.R;
import com.school.zhi.request.RequestService;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.LocationBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.util.DeviceInfo;
import com.school.zhi.util.StringUtils;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.ui.ShowBigImageActivity;
import com.school.zhi.widget.ActivityHelper;
import com.school.zhi.widget.ActionSheet;
import com.school.zhi.widget.WxAlertDialog;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends EaseBaseActivity{
	public ProgressDialog progressDialog;
	public DemoApplication application;
	public ApplyBean applyBean;
	public ActivityHelper activityHelper;
	public RequestService dataManager;
	public UserBean user;
	public LocationBean location;
	public Map<String,String> deviceParams = new HashMap<>();
	public Map<String,String> locationParams = new HashMap<>();
	public WxAlertDialog messageDialog;
	public ActionSheet tipDialog;
	public View statusBarView;
	public ViewGroup decorView;
	/**
	 * Returns the system "status_bar_height" dimension in pixels. Returns 0 below API 19 or when
	 * that resource is not found, so the strip then has no height.
	 */
	private static int getStatusBarHeight(final Context context) {
		int result = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = context.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}
	/**
	 * Runs from onCreate before a subclass sets its content, so statusBarView already exists when
	 * onContentChanged first pads a root.
	 */
	private void setupStatusBar() {
		// Translucent status bar
		if (Build.VERSION.SDK_INT >= 19) {
			// The flag lets the window draw under the status bar; the strip added below supplies
			// the color seen there.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			decorView = (ViewGroup) getWindow().getDecorView();
			statusBarView = new View(this);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(BaseActivity.this));
			params.gravity = Gravity.TOP;
			statusBarView.setLayoutParams(params);
			statusBarView.setBackgroundColor(getResources().getColor(R.color.new_bgcolor));
			statusBarView.setVisibility(View.VISIBLE);
			decorView.addView(statusBarView);
		}
	}
	/**
	 * A screen set while the strip is shown keeps below it: its root is padded by the strip's
	 * height, as fitsSystemWindows pads it by the status bar's inset on a device.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// After removeStatusBarView the strip has no parent, so screens set later get no extra
		// padding. Example: a 72 px strip and a root with 10 px top padding leave it at 82 px.
		if (root != null && statusBarView != null && statusBarView.getParent() != null) {
			root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + statusBarView.getLayoutParams().height,
					root.getPaddingRight(), root.getPaddingBottom());
		}
	}
	/**
	 * Clears the given map first, so a reused map such as deviceParams keeps no stale keys.
	 * Returns the same map, so a call can feed a request directly.
	 */
	public Map<String,String> putDeviceInfo(Map<String,String> params) {
		params.clear();
		params.put("PHONE_IMEI", DeviceInfo.getImei(this));
		params.put("PHONE_IMSI", DeviceInfo.getImsi(this));
		params.put("PHONE_OS", DeviceInfo.getSystemVersion());
		params.put("PHONE_MODEL", DeviceInfo.getDeviceModel());
		params.put("PHONE_TEL", DeviceInfo.getPhoneNumber(this));
		params.put("CLIENT_TYPE", "Android");
		return params;
	}
	/**
	 * The progress dialog is dismissed first, whatever the outcome. Success is judged with
	 * contains, so a retCode of "0000" or "1002" both count; a failing retCode shows retMsg itself
	 * as the message.
	 */
	public boolean handleResponse(CommonResponse response){
		dismissProgressDialog();
		boolean status;
		if (response == null || response.retCode == null || response.retMsg == null){
			showMessageDialog("提示", "返回数据异常");
			status = false;
		}else if(response.retCode.equals("")  || response.retMsg.equals("")){
			showMessageDialog("提示", "无数据");
			status = false;
		}else if(response.retCode.contains("00") || response.retMsg.equals("") ){
			status = true;
		}else{
			showMessageDialog("提示", String.valueOf(response.retMsg));
			status = false;
		}
		return status;
	}
	/**
	 * Both values are cut to 6 decimals toward zero, e.g. "116.4073969" becomes 116.407396 and
	 * "-33.1234567" becomes -33.123456. If either string fails to parse, both are sent as 0.0.
	 * The stored location is read again here, so a request carries the latest fix.
	 */
	public Map<String,String> putLocationParams(Map<String,String> params) {
		params.clear();
		location = application.getClient().getLocation();
		double longitude = 0, latitude = 0;
		try {
			// Both coordinates are parsed in one try block. If longitude fails, latitude is never
			// parsed and stays 0; if latitude fails, longitude is reset to 0 in the catch.
			longitude = new BigDecimal(Double.parseDouble(location.getLongitude())) .setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
			latitude = new BigDecimal(Double.parseDouble(location.getLatitude())) .setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			longitude = 0;
		}
		
		params.put("lng", longitude+"");
		params.put("lat", latitude+"");
		return params;
	}
	/**
	 * Each call builds a new WxAlertDialog and replaces messageDialog. The cancel button dismisses
	 * whatever messageDialog holds when it is clicked.
	 */
	public void showMessageDialog(final String title,final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				messageDialog = new WxAlertDialog(BaseActivity.this);
				messageDialog.setTitle(title);
				messageDialog.setMessage(message);
				messageDialog.setCancelButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						messageDialog.dismiss();
					}
				});
			}
		});
	}
	/**
	 * Same test as handleResponse, but it shows nothing and leaves the progress dialog alone.
	 */
	public boolean isResponseSuccess(CommonResponse response){
		if (response == null || response.retCode == null || response.retMsg == null)
			return false;
		if(response.retCode.equals("")  || response.retMsg.equals(""))
			return false;
		if(response.retCode.contains("00") || response.retMsg.equals("") ){
			return true;
		}
		return false;
	}
	/**
	 * Reuses the single dialog from onCreate: one that is showing is cancelled before the new
	 * message is set. A touch outside does not close it.
	 */
	protected void showProgressDialog(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				progressDialog.setMessage(message);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
		});
	}
	public void showToast(final String message){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
				
			}
		});
	}
	/**
	 * Opens the image screen only when StringUtils.isEmpty reports the URL not empty; the URL is
	 * passed under the extra "url".
	 */
	public void showBigImage(String imageUrl) {
		if (!StringUtils.isEmpty(imageUrl)) {
			Intent intent = new Intent(this, ShowBigImageActivity.class);
			intent.putExtra("url", imageUrl);
			startActivity(intent);
		}
	}
	/**
	 * Unlike showProgressDialog, this runs on the caller's thread, so call it on the UI thread. It
	 * keeps the current message and also blocks the back key.
	 */
	protected void showLoading() {
		progressDialog.show();
		progressDialog.setCancelable(false);
	}
	/**
	 * The isShowing check runs on the caller's thread; only the dismiss is posted. Clearing the
	 * message means a later showLoading shows no stale text.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.setMessage("");
					progressDialog.dismiss();
				}
			});
		}
	}
	/**
	 * Needs setupStatusBar to have run on API 19 or later, since decorView is only set there.
	 */
	public void removeStatusBarView(){
		// Translucent status bar
		if (Build.VERSION.SDK_INT >= 19) {
			decorView.removeView(statusBarView);
		}
	}
	public void enableTranslucentNavigation() {
		// Translucent navigation bar
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
	public void disableTranslucentNavigation() {
		// Translucent navigation bar
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
	/**
	 * requestWindowFeature must run before any content is added, so it comes before super.onCreate
	 * and a subclass's setContentView. ADJUST_PAN pans the window to keep a focused field visible
	 * instead of resizing the layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** 去掉标题 **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/** 软键盘被Activity覆盖 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		application = DemoApplication.getInstance();
		activityHelper = new ActivityHelper(this);
		dataManager = application.getRequestService();
		user = application.getClient().getCurrentUser();
		// A snapshot only; putLocationParams reads the location again for each request.
		location = application.getClient().getLocation();
		progressDialog = new ProgressDialog(this);
		setupStatusBar();
		enableTranslucentNavigation();

	}
	/**
	 * Tags that exactly match FrameLayout, LinearLayout or RelativeLayout are built as their
	 * AutoLayout versions so inflated layouts are scaled by that library. Any other tag, or a
	 * fully qualified name, returns null here and falls back to the default inflation.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = null;
		if(name.equals("FrameLayout")){
			view = new AutoFrameLayout(context,attrs);
		}
		if(name.equals("LinearLayout")){
			view = new AutoLinearLayout(context,attrs);
		}
		if(name.equals("RelativeLayout")){
			view = new AutoRelativeLayout(context,attrs);
		}
		return (view==null) ? super.onCreateView(name, context, attrs) : view;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception while dismissing is swallowed so that teardown goes on.
		try {
			dismissProgressDialog();
		} catch (Exception e) {
		}

	}
}
