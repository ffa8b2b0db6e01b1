/*
 * Lists users with leave records, showing a round avatar, name, leave start and end, and reason.
 * In selectable mode each row shows a checkbox. Its state is kept per position in checkStates so
 * recycled rows restore it, and checked users are collected in selectedUsers, which callers read
 * through getSelectedUsers. In mode 1 each row also shows a confirm button that reports the user's
 * id to ApproveCallback.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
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

/**
 * 请假人员列表适配器
 */

public class LeaveUserAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List items;
    /**
     * Stays false when the constructor receives null.
     */
    Boolean selectable=false;//是否可选
    private List<UserBean> selectedUsers;//被选中的人
    /**
     * One flag per position, filled with false for the item count at construction. getView and the
     * checkbox listener index it by position, so if the items list grows afterwards those calls
     * throw IndexOutOfBoundsException for the new positions.
     */
    private List<Boolean> checkStates;
    /**
     * Null when built with the four-argument constructor, in which case confirm taps do nothing.
     */
    ApproveCallback listener;

    public LeaveUserAdapter(Context context, List items,Boolean selectable,String mode) {
        this.context = context;
        this.items = items;
        this.selectedUsers = new ArrayList<>();
        this.checkStates=new ArrayList<>();
        if(selectable!=null){
            this.selectable=selectable;
        }
        for(int i=0;i<items.size();i++){
            checkStates.add(false);
        }
        this.inflater = LayoutInflater.from(context);
        this.mode=mode;
    }

    public LeaveUserAdapter(Context context, List items, Boolean selectable, String mode, ApproveCallback listener) {
        this.context = context;
        this.items = items;
        this.selectedUsers = new ArrayList<>();
        this.checkStates=new ArrayList<>();
        if(selectable!=null){
            this.selectable=selectable;
        }
        for(int i=0;i<items.size();i++){
            checkStates.add(false);
        }
        this.inflater = LayoutInflater.from(context);
        this.mode=mode;
        this.listener=listener;
    }

    /**
     * Only the value 1 shows the confirm button; TextUtils.equals lets a null mode simply mean no
     * button.
     */
    String mode;

    /**
     * Returns the adapter's own list, so the caller sees later check changes, and the adapter sees
     * any edits the caller makes.
     */
    public List<UserBean> getSelectedUsers() {
        return selectedUsers;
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

    /**
     * Inflates and caches a row on first use, then rebinds every field from the UserBean at this
     * position.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final LeaveHolder holder;
        if (view == null) {
            holder = new LeaveHolder();
            view = inflater.inflate(R.layout.leave_inf_item, null);
            holder.header= (ImageView) view.findViewById(R.id.header);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.leaveStartText = (TextView) view.findViewById(R.id.leavetime);
            holder.leaveEndText = (TextView) view.findViewById(R.id.datetime);
            holder.statusText = (TextView) view.findViewById(R.id.isleaveschool);
            holder.checkBox = (CheckBox) view.findViewById(R.id.ischeck);
            holder.reasonText= (TextView) view.findViewById(R.id.leaveResone);
            holder.confirmButton= (TextView) view.findViewById(R.id.bt_ok);
            view.setTag(holder);
        } else {
            holder = (LeaveHolder) view.getTag();
        }

        final UserBean bean = (UserBean) items.get(i);
        Log.d("getTeacherrole",bean.getTeacherrole()+"AAAAAAA");
        // Glide loads the head image centre-cropped and shows the default avatar while loading and
        // on failure; the custom target wraps the bitmap in a circular drawable before setting it.
        Glide.with(context).load(bean.getHeadurl()).asBitmap().centerCrop()
                .placeholder(R.drawable.em_default_avatar)
                .error(R.drawable.em_default_avatar)
                .into(new BitmapImageViewTarget(holder.header) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        circularBitmapDrawable.setCircular(true);
                        holder.header.setImageDrawable(circularBitmapDrawable);
                    }
                });
        holder.nameText.setText("姓名："+bean.getUsername());
        // The leave times are turned into strings with String.valueOf before formatting.
        holder.leaveStartText.setText("请假日期："+ DateUtils.formatDateTime(String.valueOf(bean.getLeavbegintime())));
        holder.leaveEndText.setText("结束日期："+ DateUtils.formatDateTime(String.valueOf(bean.getLeavendtime())));

        // When not selectable, the checkbox keeps its inflated visibility and checked state.
        if(selectable){
            holder.checkBox.setVisibility(View.VISIBLE);
            // A recycled row still has the listener of its old position: restoring this
            // row's flag must not change that one's.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkStates.get(i));
        }
        holder.reasonText.setText("请假原因："+bean.getLeavereason());

        // Installed after setChecked, so restoring the saved flag does not add or remove users.
        // Checking appends this bean to selectedUsers; unchecking clears the flag and removes
        // entries whose id matches.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    checkStates.set(i,true);
                    selectedUsers.add(bean);
                }else{
                    checkStates.set(i,false);
                    for(int j=0;j<selectedUsers.size();j++){
                        UserBean userBean=selectedUsers.get(j);
                        if(userBean.getId()==bean.getId()){
                            selectedUsers.remove(j);
                        }
                    }
                }
            }
        });
        Log.d("getTeacherrole",bean.getTeacherrole());
        // Any other mode leaves the button's visibility as inflated.
        if (TextUtils.equals(mode,"1")) {
            holder.confirmButton.setVisibility(View.VISIBLE);
        }
        // Bound to this row's bean on every bind, replacing the handler from the recycled row's
        // previous position.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onApprove(bean.getId(),1);
                }
            }
        });
        return view;
    }

    private class LeaveHolder {
        private ImageView header;
        private TextView nameText;
        private TextView leaveStartText;
        private TextView leaveEndText;
        private TextView statusText;
        private CheckBox checkBox;
        private TextView reasonText;
        private TextView confirmButton;
    }
    /**
     * Receives the id of the user whose confirm button was tapped and an action type, which this
     * adapter always sets to 1.
     */
    public interface ApproveCallback{
        void onApprove(int id,int type);
    }
}
