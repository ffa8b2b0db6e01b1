/*
 * Shows one course's sign-in or make-up sign-in state and submits either request to the server.
 * onCreate and onNewIntent do the same work: initViews builds the header, findViews binds the
 * widgets, and the applyBean, courseBean and resignBean extras are read from the Intent.
 * showSignInfo runs for a "签到" entry that has a course, and showResignInfo runs for a "补签" entry
 * that has a resign record. signCommint chooses the reSign.do or sign.do URL. submitSign then
 * posts the form, and it closes the activity once handleResponse accepts the reply.
 */
package com.school.zhi.ui.apply.student;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.school.zhi.R;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.CourseBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.service.LocationService;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Map;

//学生签到
public class SignActivity extends BaseActivity implements OnDateSetListener{
	/**
	 * These views stay null until findViews runs, so showSignInfo, showResignInfo and signCommint
	 * must only be called after it.
	 */
	TextView courseName,teacherName,startTime,endTime,classroom;
	TextView signStatus;
	TextView resignReasonText;
	RelativeLayout signTimeLayout;
	TextView signTimeText;
	EditText resignReasonInput;
	Button signButton;
	TextView signHintText;
	CourseBean courseBean;
	CourseBean resignBean;
	ApplyBean applyBean;
	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private boolean startTimeChosen=false;
	private boolean endTimeChosen=false;
	@SuppressLint("NewApi")
	private void findViews() {
		courseName=(TextView)findViewById(R.id.id_subjectname);
		teacherName=(TextView)findViewById(R.id.id_subjectteacher);
		startTime=(TextView)findViewById(R.id.id_subjecstartttime);
		endTime=(TextView)findViewById(R.id.id_subjecendttime);
		classroom=(TextView)findViewById(R.id.id_subjectclassroom);
		signStatus=(TextView)findViewById(R.id.id_singstatus);
		resignReasonText=(TextView)findViewById(R.id.id_signReasonTV);
		signTimeLayout=(RelativeLayout)findViewById(R.id.id_signtime_rel);
		signTimeText=(TextView)findViewById(R.id.id_signtime);
		resignReasonInput=(EditText)findViewById(R.id.id_signReason);
		signButton=(Button)findViewById(R.id.id_signbtn);
		signHintText=(TextView)findViewById(R.id.id_signtxt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews and findViews look up ids in it.
		setContentView(R.layout.activity_applystu_sign);
		// initViews reads applyBean from the Intent itself, so the header title can be set before
		// the applyBean field below is filled.
		initViews();
		findViews();

		applyBean=(ApplyBean)getIntent().getSerializableExtra("applyBean");
		courseBean=(CourseBean)getIntent().getSerializableExtra("courseBean");
		// A "签到" entry with a course starts location updates on open, and submitSign starts them
		// again when sign.do is sent.
		if(courseBean!=null&applyBean.getName().equals("签到")){
			LocationService.getInstance().startLocation();
			showSignInfo(courseBean);
		}
		resignBean=(CourseBean)getIntent().getSerializableExtra("resignBean");
		boolean hasResign=resignBean!=null;
		// applyBean's name cannot equal both "签到" and "补签", so at most one of showSignInfo and
		// showResignInfo runs. If neither runs, the widgets keep their layout defaults.
		if(applyBean.getName().equals("补签")&hasResign){
			showResignInfo(resignBean);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in initViews and below would still return the old Intent,
		// and the screen would redraw the previous course.
		setIntent(intent);
		initViews();
		findViews();
		applyBean=(ApplyBean)getIntent().getSerializableExtra("applyBean");
		courseBean=(CourseBean)getIntent().getSerializableExtra("courseBean");
		if(courseBean!=null&applyBean.getName().equals("签到")){
			LocationService.getInstance().startLocation();
			showSignInfo(courseBean);
		}
		resignBean=(CourseBean)getIntent().getSerializableExtra("resignBean");
		boolean hasResign=resignBean!=null;
		if(applyBean.getName().equals("补签")&hasResign){
			showResignInfo(resignBean);
		}
	}

	/**
	 * Shows the title from applyBean and a back button. Every entry except "补签审批" gets the history
	 * icon on the right. The click listener is attached in every case.
	 */
	public void initViews(){
		RelativeLayout root=(RelativeLayout)findViewById(R.id.root);
		activityHelper.setRootLayout(root);
		applyBean=(ApplyBean)getIntent().getSerializableExtra("applyBean");
		activityHelper.setTitle(applyBean.getName());
		activityHelper.showBackButton();
		if(!applyBean.getName().equals("补签审批")){
			activityHelper.setRightIcon(R.drawable.icon_history);
		}
		activityHelper.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SignActivity.this,HistoryActivity.class);
				// The history screen receives the record endpoint through the "urlType" extra.
				intent.putExtra("urlType","https://app.campus.example/sca-server/signRecode.do?");
				startActivity(intent);
			}
		});
	}

	/**
	 * The reSign.do path needs both a resignBean and the name "补签". With an empty reason it only
	 * shows a toast and sends nothing. Every other case sends sign.do, including a "补签" entry
	 * without a resignBean.
	 */
	public void signCommint(View view){
		if(resignBean!=null&applyBean.getName().equals("补签")){
			if(TextUtils.isEmpty(resignReasonInput.getText())){
				showToast("请先填写补签原因");
			}else{
				submitSign("https://app.school.example/sca-server/reSign.do?");
			}
		}else{
			submitSign("https://app.school.example/sca-server/sign.do?");
		}
	}

	@SuppressLint("NewApi")
	public void showSignInfo(CourseBean courseBean){
		signHintText.setVisibility(View.GONE);
		resignReasonInput.setVisibility(View.GONE);
		resignReasonText.setVisibility(View.GONE);
		courseName.setText(courseBean.getCoursename());
		teacherName.setText(courseBean.getTeachernanme());
		startTime.setText(DateUtils.formatDateTime(courseBean.getBegintime()));
		endTime.setText(DateUtils.formatDateTime(courseBean.getEndtime()));
		classroom.setText(courseBean.getClassroom());
		int signFlag = courseBean.getSignFlag();
		if(signFlag==0){
			signStatus.setText("未签到");
			signStatus.setTextColor(getResources().getColor(R.color.red));
			signStatus.setBackground(getResources().getDrawable(R.drawable.weiqiandao_biankuang));
			signButton.setVisibility(View.VISIBLE);

		}else if(signFlag==1){
			signStatus.setText("已签到");
			signStatus.setTextColor(getResources().getColor(R.color.new_bgcolor));
			signStatus.setBackground(getResources().getDrawable(R.drawable.yixiandao_biankuang));
			signButton.setVisibility(View.GONE);
		}else{
			signStatus.setText("已补签");
			signStatus.setTextColor(getResources().getColor(R.color.new_bgcolor));
			signStatus.setBackground(getResources().getDrawable(R.drawable.yixiandao_biankuang));
			signButton.setVisibility(View.GONE);
		}
	}
	@SuppressLint("NewApi")
	public void showResignInfo(CourseBean resignBean){
		signButton.setVisibility(View.GONE);
		courseName.setText(resignBean.getCoursename());
		teacherName.setText(resignBean.getTeachernanme());
		startTime.setText(DateUtils.formatDateTime(resignBean.getBegintime()));
		endTime.setText(DateUtils.formatDateTime(resignBean.getEndtime()));
		classroom.setText(resignBean.getClassroom());
		int isverify=resignBean.getIsverify();
		if(isverify==10){
			signStatus.setText("未补签");
			signStatus.setTextColor(getResources().getColor(R.color.red));
			signStatus.setBackground(getResources().getDrawable(R.drawable.weiqiandao_biankuang));
			resignReasonText.setVisibility(View.GONE);
			resignReasonInput.setVisibility(View.VISIBLE);
			signHintText.setVisibility(View.VISIBLE);
			signButton.setVisibility(View.VISIBLE);
		}else if(isverify==13){
			signStatus.setText("待审批");
			signStatus.setTextColor(getResources().getColor(R.color.new_bgcolor));
			signStatus.setBackground(getResources().getDrawable(R.drawable.yixiandao_biankuang));
		    resignReasonText.setVisibility(View.VISIBLE);
		    resignReasonText.setText("补签原因：  "+resignBean.getResignrenson());
		    resignReasonInput.setVisibility(View.GONE);
			signHintText.setVisibility(View.GONE);
		}else if(isverify==11){
			signStatus.setText("已补签");
			signStatus.setTextColor(getResources().getColor(R.color.new_bgcolor));
			signStatus.setBackground(getResources().getDrawable(R.drawable.yixiandao_biankuang));
			resignReasonText.setVisibility(View.VISIBLE);
			resignReasonText.setText("补签原因：  "+resignBean.getResignrenson());
			resignReasonInput.setVisibility(View.GONE);
			signHintText.setVisibility(View.GONE);
		}else if(isverify==12){
			signStatus.setText("未通过");
			signStatus.setTextColor(getResources().getColor(R.color.new_bgcolor));
			signStatus.setBackground(getResources().getDrawable(R.drawable.yixiandao_biankuang));
			resignReasonText.setVisibility(View.VISIBLE);
			resignReasonText.setText("补签原因：  "+resignBean.getResignrenson());
			resignReasonInput.setVisibility(View.GONE);
			signHintText.setVisibility(View.GONE);
		}
	}

	/**
	 * The URL is matched by exact string, so only the two literals passed by signCommint get a
	 * progress message. Any other URL is still sent after showLoading.
	 */
	public void submitSign(final String url){
		if(url.equals("https://app.school.example/sca-server/sign.do?")){
			LocationService.getInstance().startLocation();
			showProgressDialog("正在签到...");
		}else if(url.equals("https://app.school.example/sca-server/reSign.do?")){
			showProgressDialog("正在补签...");
		}
		showLoading();
		
		dataManager.sendRequest(new FormRequest() {
			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public Map<String, String> getParams() {
				return putDeviceInfo(deviceParams);
			}

			@Override
			public Map<String, String> getFormData() {
				// The form starts from whatever putLocationParams writes into the inherited
				// locationParams map. courseId and the typed reason are added only for a make-up
				// request, and userId is added on every request.
				putLocationParams(locationParams);
				if(resignBean!=null&applyBean.getName().equals("补签")){
					String courseid=resignBean.getCourseid();
					String reason=resignReasonInput.getText().toString();
					locationParams.put("courseId", courseid);
					locationParams.put("resignRenson", reason);
				}
				locationParams.put("userId", user.getUserid());
				return locationParams;
			}
		}, new ResponseCallback() {
			@Override
			public void onResponse(CommonResponse response, String body) {
				// The toast and finish happen only when handleResponse returns true; otherwise the
				// screen stays open for another try.
				if (handleResponse(response)) {
					showToast((String)response.getRetMsg());
					finish();
				}
			}
		});
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {

	}
}
