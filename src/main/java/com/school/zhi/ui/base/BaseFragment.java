/*
 * Fragment base with the same request and dialog helpers as BaseActivity. onCreateView inflates
 * the layout from getLayoutId, then initData fills the shared fields from the DemoApplication
 * instance and makes the ProgressDialog. Helpers that use application or progressDialog therefore
 * need onCreateView to have run. showToast, showMessageDialog and dismissProgressDialog do nothing
 * once getActivity returns null; showProgressDialog and putDeviceInfo have no such check and must
 * be called while attached.
 */
package com.school.zhi.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.school.zhi.DemoApplication;
import com.school.zhi.request.RequestService;
import com.school.zhi.domain.LocationBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.util.DeviceInfo;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.widget.WxAlertDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
	public DemoApplication application;
	public RequestService dataManager;
	public UserBean user;
	public LocationBean location;
	public Map<String,String> deviceParams = new HashMap<>();
	public Map<String,String> locationParams = new HashMap<>();
	public ProgressDialog progressDialog;
	public WxAlertDialog messageDialog;
	/**
	 * Layout resource that onCreateView inflates for the subclass.
	 */
	protected abstract int getLayoutId();
	/**
	 * Clears the map, then fills it with device details read through the current activity, and
	 * returns the same map.
	 */
	public Map<String,String> putDeviceInfo(Map<String,String> params) {
		params.clear();
		params.put("PHONE_IMEI", DeviceInfo.getImei(getActivity()));
		params.put("PHONE_IMSI", DeviceInfo.getImsi(getActivity()));
		params.put("PHONE_OS", DeviceInfo.getSystemVersion());
		params.put("PHONE_MODEL", DeviceInfo.getDeviceModel());
		params.put("PHONE_TEL", DeviceInfo.getPhoneNumber(getActivity()));
		params.put("CLIENT_TYPE", "Android");
		return params;
	}
	/**
	 * Calls getActivity without a null check, so call it only while attached. It reuses the dialog
	 * made in initData, cancelling one that is already showing.
	 */
	protected void showProgressDialog(final String message) {
		getActivity().runOnUiThread(new Runnable() {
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
	/**
	 * Shows nothing once the fragment has left its activity (an answer that comes after the user
	 * left the screen).
	 */
	public void showMessageDialog(final String title,final String message) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				messageDialog = new WxAlertDialog(activity);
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
	 * Returns true only when retCode and retMsg are both non-null and non-empty and retCode
	 * contains "00". Otherwise it shows a message dialog (none once detached) and returns false.
	 */
	public boolean handleResponse(CommonResponse response){
		dismissProgressDialog();
		boolean status;
		if (response == null || response.retCode == null || response.retMsg == null){
			showMessageDialog("提示", "返回数据异常");
			status = false;
		}else if(response.retCode.equals("") || response.retMsg.equals("")){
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
	 * Unlike BaseActivity, this passes the coordinate strings through unparsed and untruncated.
	 * The stored location is read again here, so a request carries the latest fix.
	 */
	public Map<String,String> putLocationParams(Map<String,String> params) {
		params.clear();
		location = application.getClient().getLocation();
		params.put("lng", location.getLongitude());
		params.put("lat", location.getLatitude());
		return params;
	}
	/**
	 * Runs on every onCreateView, so a recreated view gets a fresh ProgressDialog bound to the
	 * current activity and rereads the user and location.
	 */
	public void initData() {
		application = DemoApplication.getInstance();
		dataManager = application.getRequestService();
		user = application.getClient().getCurrentUser();
		location = application.getClient().getLocation();
		progressDialog = new ProgressDialog(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		initData();
		return view;
	}
	public void showToast(final String message){
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

			}
		});
	}
	/**
	 * Same test as handleResponse, with no dialog and no dismissing.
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
	 * Runs on the caller's thread and uses the dialog from initData; the back key cannot cancel
	 * it.
	 */
	protected void showLoading() {
		progressDialog.show();
		progressDialog.setCancelable(false);
	}
	protected void dismissProgressDialog() {
		final Activity activity = getActivity();
		// When detached nothing is posted, so a showing dialog is left as it is.
		if (progressDialog != null && progressDialog.isShowing() && activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.setMessage("");
					progressDialog.dismiss();
				}
			});
		}
	}
}
