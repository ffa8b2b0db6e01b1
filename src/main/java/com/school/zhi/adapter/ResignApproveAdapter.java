/*
 * Binds make-up sign-in requests, each a UserBean, to rows that show a round avatar, the student's
 * name, the sign date, the course, the teacher, the start time and the reason. The approve and
 * refuse buttons report the request id to an ApproveCallback with 1 or 2, and a role of "2" hides
 * both buttons. In editable mode each row's checkbox keeps its state in checkedStates by position
 * and mirrors checked users into selectedUsers, which the caller reads through getSelectedUsers.
 * setListener must be called before any button is tapped, because the handlers call the listener
 * directly.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.school.zhi.R;
import com.school.zhi.domain.UserBean;
import com.school.zhi.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ResignApproveAdapter extends BaseAdapter {
    private Context context;
    private List records;
    /**
     * Boxed so that callers can pass null; the constructor then keeps false.
     */
    Boolean editable = false;
    private LayoutInflater inflater;
    /**
     * Users whose checkbox is checked, in the order they were checked; only the checkbox listener
     * adds to it or removes from it.
     */
    private List<UserBean> selectedUsers;
    String userRole;

    /**
     * userRole must be non-null, because getView calls equals on it.
     */
    public ResignApproveAdapter(Context context,List records, Boolean editable,String userRole) {
        this.context = context;
        this.records = records;
        selectedUsers = new ArrayList<>();
        if (editable != null)
            this.editable = editable;
        inflater = LayoutInflater.from(context);
        this.userRole=userRole;
        // Holds one false flag per record, sized here, so records must not grow afterwards or get
        // and set by position go out of range.
        checkedStates=new ArrayList<>();
        for (int i=0;i<records.size();i++){
            checkedStates.add(false);
        }
    }
    /**
     * Returns the live list, not a copy, so later checks and unchecks show through it.
     */
    public List<UserBean> getSelectedUsers() {
        return selectedUsers;
    }

    @Override
    public int getCount() {
        // Logs the size under the tag "yesList" on every call.
        Log.d("yesList", "" + records.size());
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Receives approve and refuse taps; it stays null until setListener is called.
     */
    ApproveCallback listener;

    public void setListener(ApproveCallback listener) {
        this.listener = listener;
    }

    private List<Boolean> checkedStates ;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResignItemHolder holder = null;
        if (convertView == null) {
            holder=new ResignItemHolder();
            convertView = inflater.inflate(R.layout.teacher_resign_inf,
                    null);

            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.header);
            holder.nameText= (TextView) convertView
                    .findViewById(R.id.name);
            holder.signTimeText = (TextView) convertView
                    .findViewById(R.id.resigntime);

            holder.courseNameText= (TextView) convertView
                    .findViewById(R.id.kechengname);
            holder.teacherText= (TextView) convertView
                    .findViewById(R.id.kechengteacher);
            holder.courseStartText = (TextView) convertView
                    .findViewById(R.id.kechengbgtime);
            holder.courseEndText = (TextView) convertView
                    .findViewById(R.id.kechengendtime);
            holder.approveButton= (TextView) convertView
                    .findViewById(R.id.btn_ok);
            holder.refuseButton= (TextView) convertView
                    .findViewById(R.id.refuse);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.ischeck);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.ischeck);


            holder.courseStartText= (TextView) convertView
                    .findViewById(R.id.kechengbgtime);
            holder.reasonText= (TextView) convertView
                    .findViewById(R.id.kechengendcause);

      convertView.setTag(holder);
        } else {
            holder = (ResignItemHolder) convertView.getTag();
        }

        // Every row shares one role, so hiding the buttons on each bind keeps recycled rows the
        // same.
        if(userRole.equals("2")){
            holder.approveButton.setVisibility(View.GONE);
            holder.refuseButton.setVisibility(View.GONE);
        }

        final UserBean user = (UserBean) records.get(position);

        // holder is assigned in both branches above, so the anonymous Glide target needs this
        // final copy.
        final ResignItemHolder holderRef = holder;
        // The bitmap is center-cropped and wrapped in a circular RoundedBitmapDrawable before
        // display, and the default avatar covers loading and failure.
        Glide.with(context).load(user.getHeadurl()).asBitmap().centerCrop().placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(new BitmapImageViewTarget(holder.avatarView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holderRef.avatarView.setImageDrawable(circularBitmapDrawable);
            }
        });

        holder.nameText.setText("姓名："+user.getUsername());
        // The sign time and the course start time are turned into strings and formatted by
        // DateUtils.
        holder.signTimeText.setText("补签日期：" + DateUtils.formatDateTime(String.valueOf(user.getSigntime())));
        holder.courseNameText.setText("课程名称："+user.getCoursename());
        holder.teacherText.setText("授课教师："+user.getTeachernanme());
        holder.courseStartText.setText("授课开始时间：" + DateUtils.formatDateTime(String.valueOf(user.getCoursebegintime())));

        holder.reasonText.setText("补签原因："+user.getResignrenson());
        holder.reasonText.setVisibility(View.VISIBLE);


        if (editable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // A recycled row still has the listener of its old position: restoring this
            // row's flag must not change that one's.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedStates.get(position));
        }

        // The listener is attached on every bind, even when the list is not editable, and captures
        // this row's user and position so each change lands in the right slot.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking adds the user and sets its flag; unchecking clears the flag and removes
                // the entries whose id matches this user's id.
                if (b) {
                    selectedUsers.add(user);
                    checkedStates.set(position, true);
                } else {
                    checkedStates.set(position, false);
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        if (selectedUsers.get(i).getId() == user.getId())
                            selectedUsers.remove(i);
                    }
                }
            }
        });

        holder.approveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1 marks approval here, and the refuse button below passes 2.
                listener.onApprovalAction(user.getId(),1);
            }
        });

        holder.refuseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onApprovalAction(user.getId(),2);
            }
        });
        return convertView;
    }

    /**
     * Cached views of one request row.
     */
    private class ResignItemHolder {
        private ImageView avatarView;
        private TextView nameText,signTimeText,reasonText,courseNameText,teacherText,courseStartText,courseEndText,approveButton,refuseButton;
        private CheckBox checkBox;

    }

    /**
     * The host implements this to act on one request; selectedWay is 1 from the approve button and
     * 2 from the refuse button.
     */
    public interface ApproveCallback {

        void onApprovalAction(int id, int selectedWay);

    }
}
