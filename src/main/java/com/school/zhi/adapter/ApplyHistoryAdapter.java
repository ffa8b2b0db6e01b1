/*
 * Binds one row layout for three kinds of history list: sign records, make-up sign records and
 * leave records, the last also shown read-only to teachers. The type string given at construction
 * picks one branch of getView. That branch casts the item, picks green or red styling from a
 * status field and builds the display strings, and for most types it attaches a row click that
 * opens a detail screen with the bean in a Bundle. All branches share one HistoryHolder per
 * recycled view, and a common tail writes five strings into it every time.
 */
package com.school.zhi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.CourseBean;
import com.school.zhi.domain.LeaveBean;
import com.school.zhi.domain.SignBean;
import com.school.zhi.ui.apply.student.LeaveActivity;
import com.school.zhi.ui.apply.student.SignFromHistoryActivity;
import com.school.zhi.util.DateUtils;

import java.util.List;

/**
 * 提交申请历史记录适配器 可复用
 */

public class ApplyHistoryAdapter extends BaseAdapter{

	/**
	 * One adapter serves three history lists. The type is fixed at construction and picks the bean
	 * class for every item: "sign" expects SignBean, "reSign" CourseBean and "leave" LeaveBean. An
	 * item of another class throws ClassCastException in getView. "teacherSee" shows LeaveBean rows
	 * like "leave" but leaves row taps to the list's own item listener.
	 */
	private Context context;
	/**
	 * Created once from the constructor's context and used only when getView has no recycled row
	 * to reuse.
	 */
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so getCount and getItem see later changes to the caller's
	 * list.
	 */
	private List items;
	private String type;


	/**
	 * Type is compared with equals in getView, so a null type throws NullPointerException on the
	 * first bound row.
	 */
	public ApplyHistoryAdapter(Context context,String type,List items){
		this.context=context;
		this.type=type;
		this.items=items;
		this.inflater= LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final HistoryHolder holder;
		if(view==null){
			holder=new HistoryHolder();
			view=inflater.inflate(R.layout.history_list_item,null);
			holder.signStatus= (TextView) view.findViewById(R.id.sign_status);
			holder.historyStatus= (TextView) view.findViewById(R.id.history_status);
			holder.teacherName= (TextView) view.findViewById(R.id.teacher_name);
			holder.beginTime= (TextView) view.findViewById(R.id.begin_time);
			holder.endTime= (TextView) view.findViewById(R.id.end_time);
			holder.courseName= (TextView) view.findViewById(R.id.curse_name);
			holder.leftBar=  view.findViewById(R.id.view_0);
			holder.rightBar= view.findViewById(R.id.view_3);
			holder.statusIcon=((ImageView)view.findViewById(R.id.image));
			view.setTag(holder);
		}else{
			holder= (HistoryHolder) view.getTag();
		}
		Log.d("holder.status",type+"LLLLLLL");
		// These start empty and are written to the views after the branches, so a type matching no
		// branch clears the five text fields, and any field a branch does not set ends up blank.
		String historyStatus="",courseName="",teacherName="",beginTime="",endTime="";
		if(type.equals("sign")){//签到历史
			final SignBean signBean= (SignBean) items.get(i);
			holder.signStatus.setVisibility(View.VISIBLE);


			// Flag 1 counts as signed, with status 0 meaning on time and any other status late.
			// Flag 2 is a make-up sign. Flag 0 is unsigned, with status 0 meaning absent and any
			// other status on leave. Any other flag matches no case, so colours, icon and badge
			// keep what the recycled view last showed while the status label becomes empty.
			int signFlag = signBean.getSignFlag();
			String signTime;//签到时间
			if(signFlag==1){//已签到，检查是否迟到
				historyStatus="已签到";
				signTime="签到时间："+signBean.getSigntime();
				holder.historyStatus.setBackgroundResource(R.drawable.em_green_shape_bg);

				holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.new_bgcolor));
				holder.rightBar.setBackgroundColor(context.getResources().getColor(R.color.new_bgcolor));
				holder.statusIcon.setImageResource(R.drawable.signed);

				if (signBean.getStatus() == 0) {//准时签到
					holder.signStatus.setText("已签到");
					holder.signStatus.setTextColor(context.getResources().getColor(R.color.new_bgcolor));
				} else {//迟到
					holder.signStatus.setText("迟到");
					holder.signStatus.setTextColor(context.getResources().getColor(R.color.red));
				}

			}else if(signFlag==2){//补签
				historyStatus="已补签";
				Log.e("mace","2333"+signBean.getSigntime());
				signTime="签到时间："+DateUtils.formatDateTime(signBean.getSigntime());
				holder.historyStatus.setBackgroundResource(R.drawable.em_green_shape_bg);
				holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.new_bgcolor));
				holder.rightBar.setBackgroundColor(context.getResources().getColor(R.color.new_bgcolor));
				holder.statusIcon.setImageResource(R.drawable.signed);
				holder.signStatus.setText("已补签");
				holder.signStatus.setTextColor(context.getResources().getColor(R.color.new_bgcolor));
			}else if(signFlag==0){//未签到
				historyStatus="未签到";
				holder.historyStatus.setBackgroundResource(R.drawable.em_red_shape_bg);
				holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.red));
				holder.rightBar.setBackgroundColor(context.getResources().getColor(R.color.red));
				holder.statusIcon.setImageResource(R.drawable.unsign);

				if (signBean.getStatus() == 0) {//未请假
					holder.signStatus.setText("未签到");
					holder.signStatus.setTextColor(context.getResources().getColor(R.color.red));
				} else {//请假
					holder.signStatus.setText("请假");
					holder.signStatus.setTextColor(context.getResources().getColor(R.color.new_bgcolor));
				}
			}
			courseName="课程名称："+signBean.getCoursename();
			teacherName="授课教师："+signBean.getTeachernanme();
			beginTime="授课开始时间："+ DateUtils.formatDateTime(signBean.getBegintime());
			endTime="授课结束时间："+ DateUtils.formatDateTime(signBean.getEndtime());
			signTime="签到时间："+DateUtils.formatDateTime(signBean.getBegintime());

			// Set visible on every bind, so these views show whatever their initial visibility in
			// the layout.
			holder.teacherName.setVisibility(View.VISIBLE);
			holder.beginTime.setVisibility(View.VISIBLE);

			// Replaces the listener left from the view's previous row, so a tap opens this
			// position's record; the SignBean goes under the key courseBean and an ApplyBean named
			// 签到 under applyBean.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SignFromHistoryActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("courseBean", signBean);
					ApplyBean applyBean = new ApplyBean();
					applyBean.setName("签到");
					bundle.putSerializable("applyBean",applyBean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

		}else if(type.equals("reSign")){//补签历史
			final CourseBean courseBean= (CourseBean) items.get(i);
			String signTime;
			// Only isverify 11 counts as made up; every other value, including zero, is shown as
			// unsigned in red.
			if(courseBean.getIsverify()==11){//已补签
				historyStatus="已补签";
				holder.signStatus.setText("已补签");
				signTime="签到时间："+DateUtils.formatDateTime(courseBean.getBegintime());
				holder.historyStatus.setBackgroundResource(R.drawable.em_green_shape_bg);
				holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.new_bgcolor));
				holder.rightBar.setBackgroundColor(context.getResources().getColor(R.color.new_bgcolor));
				holder.statusIcon.setImageResource(R.drawable.signed);

			}else{//未补签
				historyStatus="未签到";
				holder.signStatus.setText("未签到");
				holder.historyStatus.setBackgroundResource(R.drawable.em_red_shape_bg);
				holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.red));
				holder.rightBar.setBackgroundColor(context.getResources().getColor(R.color.red));
				holder.statusIcon.setImageResource(R.drawable.unsign);
			}
			courseName="课程名称："+courseBean.getCoursename();
			teacherName="授课教师："+courseBean.getTeachernanme();
			beginTime="授课开始时间："+DateUtils.formatDateTime(courseBean.getBegintime());
			endTime="授课结束时间："+DateUtils.formatDateTime(courseBean.getEndtime());


			holder.teacherName.setVisibility(View.VISIBLE);
			holder.beginTime.setVisibility(View.VISIBLE);
			// Unlike the sign branch, this passes the bean under resignBean and adds ishistory
			// true, with an ApplyBean named 补签.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SignFromHistoryActivity.class);
					Bundle bundle=new Bundle();
					courseBean.setSignFlag(courseBean.getSignFlag());
					bundle.putSerializable("resignBean", courseBean);
					bundle.putBoolean("ishistory",true);
					ApplyBean applyBean = new ApplyBean();
					applyBean.setName("补签");
					bundle.putSerializable("applyBean",applyBean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}else if(type.equals("leave")||type.equals("teacherSee")){//请假历史
			final LeaveBean leaveBean= (LeaveBean) items.get(i);
			DateUtils.formatDateTime(leaveBean.getBegintime());


			// Only isapproval 11 is styled green; every other value gets the red bars and the
			// unsigned icon.
			if(leaveBean.getIsapproval()==11){//已审批
				holder.historyStatus.setBackgroundResource(R.drawable.em_green_shape_bg);
				holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.new_bgcolor));
				holder.rightBar.setBackgroundColor(context.getResources().getColor(R.color.new_bgcolor));
				holder.statusIcon.setImageResource(R.drawable.signed);

			}else{//未审批
				holder.historyStatus.setBackgroundResource(R.drawable.em_red_shape_bg);

				holder.leftBar.setBackgroundColor(context.getResources().getColor(R.color.red));
				holder.rightBar.setBackgroundColor(context.getResources().getColor(R.color.red));
				holder.statusIcon.setImageResource(R.drawable.unsign);
			}

			// The leave row reuses the sign layout's slots. The course line shows the leave start
			// and the status badge shows the end time in bold black. The begin-time line shows the
			// reason, and the teacher, end and status lines are cleared.
			courseName="请假时间："+ DateUtils.formatDateTime(leaveBean.getBegintime());
			Log.e("mace",courseName);
			holder.signStatus.setTextColor(context.getResources().getColor(R.color.black_deep));
			holder.signStatus.getPaint().setFakeBoldText(true);
			holder.signStatus.setText(" 结束时间："+DateUtils.formatDateTime(leaveBean.getEndtime()));
			beginTime=leaveBean.getLeavereason();
			teacherName="";
			endTime="";
			historyStatus="";

			// Only the student leave list opens LeaveActivity in show mode. For teacherSee no
			// listener is set here, and because an adapter's type never changes, no recycled row
			// of that list gets one from this method.
			if(type.equals("leave"))view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LeaveActivity.class);
					intent.putExtra("leaveType", "show");
					Bundle bundle=new Bundle();
					bundle.putSerializable("leaveBean", leaveBean);
					ApplyBean applyBean = new ApplyBean();
					applyBean.setName("请假详情");
					bundle.putSerializable("applyBean",applyBean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

		}
		// Runs for every type, so these five views always reflect the current item rather than the
		// recycled row's text.
		holder.courseName.setText(courseName);
		holder.historyStatus.setText(historyStatus);
		holder.teacherName.setText(teacherName);
		holder.beginTime.setText(beginTime);
		holder.endTime.setText(endTime);

		return view;
	}

	/**
	 * Caches the child views of one inflated row in the row's tag, so rebinding avoids repeated
	 * findViewById calls.
	 */
	private class HistoryHolder{
		private TextView courseName,teacherName,beginTime,endTime,historyStatus;
		private TextView signStatus;
		ImageView statusIcon;
		View leftBar,rightBar;
	}
}
