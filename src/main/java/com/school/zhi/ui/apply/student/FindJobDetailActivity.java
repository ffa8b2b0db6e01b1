/*
 * Shows one job passed in by the list screen and lets the user apply for it. onCreate binds the
 * views, then inflateData reads the job from the "findJobBean" extra, fills the text fields and
 * asks the server whether this user has already applied. Tapping the apply label posts the same
 * user id and job id to the apply endpoint. Either request, on retCode "00", greys the label and
 * changes its text to mark the job as applied.
 */
package com.school.zhi.ui.apply.student;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.R;
import com.school.zhi.domain.FindJobBean;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.base.BaseActivity;

import java.util.Map;

import org.json.JSONObject;

public class FindJobDetailActivity extends BaseActivity {

	private TextView tv_baoming, tv_place, tv_company, tv_address, tv_salary, tv_unit, tv_time, tv_jobaddress,tv_jobdetail;
	/**
	 * Set in inflateData and read later by applyForJob, which is only reachable from the apply
	 * label's click listener.
	 */
	private FindJobBean.RetMsgBean bean;

	private void initView() {
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		activityHelper.setTitle("找工作");
		activityHelper.showBackButton();
		tv_baoming = (TextView) findViewById(R.id.tv_baoming);
		tv_baoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyForJob();
			}
		});
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_jobaddress = (TextView) findViewById(R.id.tv_jobaddress);
		tv_jobdetail = (TextView) findViewById(R.id.tv_jobdetail);
	}

	private void inflateData() {
		// Without this extra, bean is null and the setText calls below throw.
		bean = (FindJobBean.RetMsgBean) getIntent().getExtras().get("findJobBean");
		tv_jobaddress.setText(bean.getJob_position());
		Log.d("findJobBean", bean.getJob_position() + "III");
		tv_company.setText(bean.getJob_company());
		tv_jobdetail.setText(bean.getJob_detail());
		tv_place.setText(bean.getJob_name());
		// Splits the salary text into amount and unit: the last three characters are the unit and
		// the rest is the amount, e.g. a 7-character value "1200XYZ" shows "1200" in tv_salary and
		// "XYZ" in tv_unit. A value shorter than three characters makes substring throw.
		String salary = bean.getJob_salary().substring(0, bean.getJob_salary().length() - 3);
		tv_salary.setText(salary);
		tv_time.setText(bean.getJob_time());
		tv_unit.setText(bean.getJob_salary().substring(bean.getJob_salary().length() - 3));
		// Runs once per screen creation. It changes the label only when the server reports "00",
		// and errors are ignored, so otherwise the label keeps its layout state.
		VolleyRequests.sendRequest(new FormRequest() {//确认是否报名该工作
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/ifApply.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);

			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				// The job id is converted to text for the form, alongside the user id.
				locationParams.put("id", "" + bean.getId());

				return locationParams;

			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				try {
					//初始化数据
					JSONObject mJsonObject = new JSONObject((String) response);
					if (mJsonObject.getString("retCode").equals("00")) {
						tv_baoming.setBackgroundColor(Color.parseColor("#eeeeee"));
						tv_baoming.setText("我已报名");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
	}

	private void applyForJob() {
		VolleyRequests.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return "https://app.campus.example/sca-server/applyWork.do?";
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);

			}

			@Override
			public Map<String, String> getFormData() {
				putLocationParams(locationParams);
				locationParams.put("userId", user.getUserid());
				locationParams.put("id", "" + bean.getId());

				return locationParams;

			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				try {
					//初始化数据
					JSONObject mJsonObject = new JSONObject((String) response);
					if (mJsonObject.getString("retCode").equals("00")) {
						showToast("您已申请成功");
						tv_baoming.setBackgroundColor(Color.parseColor("#eeeeee"));
						tv_baoming.setText("我已报名");
					} else {
						// Any code other than "00" shows the failure toast; a malformed body is
						// only logged by the catch.
						showToast("申请失败请稍后再试");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error shows the same toast as a rejected application.
				showToast("申请失败请稍后再试");
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_job_detail);
		initView();
		// inflateData writes into the views that initView binds, so initView must run first.
		inflateData();
	}
}
