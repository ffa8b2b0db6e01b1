/*
 * Feeds a ListView with one row per CourseBean from the given list, inflating the tiaokelist
 * layout and caching its views in a ViewHolder kept as the row's tag. Each getView call fills the
 * row with the course name, teacher, classroom, class, adjust state and formatted start and end
 * times, while the status string decides whether the adjust button shows. Tapping that button
 * starts TiaokeActivity for the row's course.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.CourseBean;
import com.school.zhi.ui.apply.teacher.TiaokeActivity;
import com.school.zhi.util.DateUtils;

import java.util.List;

public class CourseAdjustAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list of CourseBean items kept by reference; getView casts each element, so any other
     * element type throws ClassCastException.
     */
    private List courses;
    private LayoutInflater inflater;
    /**
     * Only the last character matters: ending in 1 hides the adjust button, ending in 2 shows it,
     * and a null status throws NullPointerException in getView.
     */
    private String status;

    public CourseAdjustAdapter(Context context, String status, List courses) {
        this.context = context;
        this.courses = courses;
        this.status = status;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up once per new row; recycled rows reuse the holder stored
        // as the tag and skip findViewById.
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tiaokelist,null);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.curse_name);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
            viewHolder.classRoom = (TextView) convertView.findViewById(R.id.class_room);
            viewHolder.courseStatus = (TextView) convertView.findViewById(R.id.curse_stute);
            viewHolder.beginTime = (TextView) convertView.findViewById(R.id.begin_time);
            viewHolder.endTime = (TextView) convertView.findViewById(R.id.end_time);
            viewHolder.adjustButton = (TextView) convertView.findViewById(R.id.tiaoke);
            viewHolder.className = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any other ending leaves the button's visibility as it was, so a recycled row keeps
        // whatever visibility it had before.
        if (status.endsWith("1")){

            viewHolder.adjustButton.setVisibility(View.GONE);
        }else if (status.endsWith("2")){
            viewHolder.adjustButton.setVisibility(View.VISIBLE);
        }
        final CourseBean course = (CourseBean) courses.get(position);
        viewHolder.courseName.setText("课程名称：" + course.getCoursename());
        viewHolder.teacherName.setText("授课教师：" + course.getTeachernanme());
        viewHolder.classRoom.setText("授课教室：" + course.getClassroom());
        viewHolder.className.setText("班级名称："+course.getClassname());
        // A cstatus of 0 labels the course as not yet adjusted; every other value counts as
        // adjusted.
        if (course.getCstatus() == 0) {
            viewHolder.courseStatus.setText("课程状态：未调课");
        } else {
            viewHolder.courseStatus.setText("课程状态：已调课");
        }
        // begintime and endtime go through String.valueOf before DateUtils.formatDateTime formats
        // them.
        viewHolder.beginTime.setText("授课开始时间：" + DateUtils.formatDateTime(String.valueOf(course.getBegintime())));
        viewHolder.endTime.setText("授课结束时间：" + DateUtils.formatDateTime(String.valueOf(course.getEndtime())));
        // The listener is replaced on every bind, so a recycled row opens the course now at this
        // position, not the one it showed before.
        viewHolder.adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TiaokeActivity.class);
                // The CourseBean travels as an extra under the key course, which means it must be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("course", course);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView courseName;
        private TextView teacherName;
        private TextView classRoom;
        private TextView courseStatus;
        private TextView beginTime;
        private TextView endTime;
        private TextView adjustButton ;
        private TextView className;

    }
}
