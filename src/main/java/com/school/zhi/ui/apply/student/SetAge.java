/*
 * Lets the user set an age by picking a birth date: the chosen date is formatted as yyyy-MM-dd,
 * checked, and sent to the server with the user id. On a "00" reply the age computed from that
 * date is shown, the date is stored on the user, and the age is handed back to the caller under
 * result code 100 before the screen closes. calculateAge serves both the future-date check and the
 * returned value. The initial age text and applyBean come from the starting intent.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.R;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.ui.my.MyInf;
import com.school.zhi.view.DateRangeDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

 public class SetAge extends BaseActivity implements View.OnClickListener {
	 private TextView pickDateText; // 从日期选择器中选择日期
	 private TextView ageText;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_setsex);
		 initViews();
	 }
	 private void initViews() {
		 activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		 applyBean = (ApplyBean) getIntent().getSerializableExtra("applyBean");
		 activityHelper.setTitle("设置年龄");
		 activityHelper.showBackButton();
		 ageText = (TextView)findViewById(R.id.tv_age);
		 pickDateText = (TextView)findViewById(R.id.tv_pickdata);
		 ageText.setText(getIntent().getStringExtra("age"));
		 pickDateText.setOnClickListener(this);
	 }
	 
	 /**
	  * Returns whole years between the date string and today, or 0 when the string does not parse
	  * as yyyy-MM-dd. A birthday still to come this year subtracts one from the year difference.
	  */
	 public int calculateAge(String bithDateString){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			Date birthDate=null;
			try {
				birthDate=sdf.parse(bithDateString);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
			Calendar currentDate=Calendar.getInstance();
			if(currentDate.before(birthDate))
				return 0;//也可以抛出参数设置异常
			int toDayYear=currentDate.get(Calendar.YEAR);
			// Months from Calendar are zero-based on both sides, so comparing them directly is
			// consistent.
			int toDayMonth=currentDate.get(Calendar.MONTH);
			int toDayDay=currentDate.get(Calendar.DAY_OF_MONTH);
			// The same Calendar is reused for the birth date, which is why today's fields are read
			// out first.
			currentDate.setTime(birthDate);
			int birthYear=currentDate.get(Calendar.YEAR);
			int birthMonth=currentDate.get(Calendar.MONTH);
			int birthDay=currentDate.get(Calendar.DAY_OF_MONTH);
			//先看年
			int age=toDayYear-birthYear;
			//然后看月
			if(toDayMonth>birthMonth){//今天的月份大于生日的月份 比如:生日是7月,当前月份是8月
				//那说明当前日期的年龄是刚好是age
			}else if(toDayMonth==birthMonth){//今天的月份与生日的月份正好一样
				//然后比较日子，看当前的当月的日子是否小于生日的当月的日子
				if(toDayDay<birthDay){//比如生日是23日,那么现在的日子是21日
					age--;//减一岁
				}
			}else{//说明今天的月份小于 生日的月份,那么现在的年龄比用年份算出来 至少需要 少一岁
				age--;//减一岁
			}
			// A date later than today comes out negative: the same year gives 0 minus one, and a
			// birth year one ahead gives -1 or -2, which onClick rejects.
			return age;
		}
	 
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.tv_pickdata:
			// 使用日历
			final Calendar cal = Calendar.getInstance();
			// The dialog opens on today's year, month and day; only the start date it returns is
			// used, and the end date arguments are ignored.
			new DateRangeDialog(this, 0,
					new DateRangeDialog.DateSetListener() {

						@Override
						public void onDatesSet(DatePicker startDatePicker,
								int startYear, int startMonth,
								int startDayOfMonth, DatePicker endDatePicker,
								int endYear, int endMonth, int endDayOfMonth) {
							final StringBuilder dateBuilder = new StringBuilder();
							// DatePicker months are zero-based, hence the +1, and month and day
							// are zero-padded to two digits, so month index 2 and day 5 become
							// "-03-" and "05", matching the parse pattern.
							if ((startMonth + 1) <= 9) {
								dateBuilder.append(startYear + "-0"
										+ (startMonth + 1) + "-");
							} else {
								dateBuilder.append(startYear + "-"
										+ (startMonth + 1) + "-");
							}

							if (startDayOfMonth <= 9) {
								dateBuilder.append("0" + startDayOfMonth);
							} else {
								dateBuilder.append(startDayOfMonth);
							}
							// Rejects dates after today before any request is sent.
							if(calculateAge(dateBuilder.toString())<0){//输入不合法时间
								showToast("您选择的日期不能超过今天");
								return;
							}
							VolleyRequests.sendRequest(
									new FormRequest() {

										@Override
										public String getUrl() {
											return "https://app.campus.example/sca-server/modifyUserAge.do?";
										}

										@Override
										public Map<String, String> getParams() {
											return putDeviceInfo(deviceParams);
										}

										@Override
										public Map<String, String> getFormData() {
											putLocationParams(locationParams);
											locationParams.put("userId",
													"" + user.getUserid());
											// The date string is sent as the birthday; the
											// computed age is not sent.
											locationParams.put("birthday", dateBuilder.toString());
											return locationParams;
										}
									},
									new Response.Listener<String>() {
										public void parseResponse(
												String response) {
											try {
												String retCode = new JSONObject(
														response)
														.getString("retCode");
												// Success here is retCode "00"; any other code only
												// shows a failure toast.
												if (retCode.equals("00")) {
													showToast("修改成功");
													ageText.setText(calculateAge(dateBuilder.toString())+"");
													// The user object keeps the birth date string
													// through setAge, not the number of years.
													user.setAge(dateBuilder.toString());
													Intent intent = new Intent(SetAge.this, MyInf.class);
													intent.putExtra("age", calculateAge(dateBuilder.toString())+"");
													// Result code 100 and the "age" extra carry the new
													// age back to the starting screen before this one
													// closes.
													setResult(100, intent);
													finish();
												} else {
													showToast("修改失败,请稍后再试");
												}
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										}

										@Override
										public void onResponse(String response) {
											parseResponse(response);
										}

									}, new Response.ErrorListener() {

										// A network error is ignored, so the screen stays open
										// with no message.
										@Override
										public void onErrorResponse(
												VolleyError error) {
										}
									});
						}
					}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), true, "请输入出生时间系统计算年龄").show();

			break;
		default:
			break;
		}
	}

}
