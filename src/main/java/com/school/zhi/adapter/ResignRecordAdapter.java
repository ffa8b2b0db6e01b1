/*
 * Shows one row per class (ResignListBean) with its name, its total count and how many of its
 * students are in a given state, either for make-up sign-ins or for leave requests. The ending of
 * the type string picks the mode. With "buqian" the row is labelled 补签, counts students whose
 * isverify is 13 and opens TeacherResignInf on tap. With "qingjia" it is labelled 请假, counts
 * students whose isapproval is 10 and opens LeaveInf. The tapped class's record goes along as the
 * "ResignListBean" extra.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.ResignListBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.ui.apply.teacher.LeaveInf;
import com.school.zhi.ui.apply.teacher.TeacherResignInf;

import java.util.List;

public class ResignRecordAdapter extends BaseAdapter {
    private Context context;
    private List records;
    private String type;

    private LayoutInflater inflater;

    /**
     * type must end in "buqian" or "qingjia". Otherwise the label is left as it was, the count is
     * 0, and a tap leaves intent null, so putExtra throws a NullPointerException.
     */
    public ResignRecordAdapter(Context context,String type, List records) {
        this.context = context;
        this.records = records;
        this.type=type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResignRecordHolder holder=null;
        if (convertView == null) {
            holder=new ResignRecordHolder();
            convertView = inflater.inflate(R.layout.resign_record_item,
                    null);

            holder.nameText = (TextView) convertView
                    .findViewById(R.id.rangename);
            holder.rangeLayout=(LinearLayout) convertView
                    .findViewById(R.id.rangeLinear);
            holder.totalText = (TextView) convertView
                    .findViewById(R.id.totalnum);
              holder.countText = (TextView) convertView
                    .findViewById(R.id.num);
            holder.typeText = (TextView) convertView
                    .findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ResignRecordHolder) convertView.getTag();
        }

        if(type.endsWith("buqian")){
            holder.typeText.setText("补签");
        }else if(type.endsWith("qingjia")){
            holder.typeText.setText("请假");
        }


        final ResignListBean record = (ResignListBean) records.get(position);
        holder.nameText.setText(record.getSclassname());
        holder.totalText.setText(String.valueOf(record.getCount()));
        // The count is redone on each bind; for example, in "buqian" mode a studentlist with
        // isverify values 13, 0 and 13 gives 2. getStudentlist must return a non-null list.
        int count=0;

        if(type.endsWith("buqian")){
            for (int i=0;i<record.getStudentlist().size();i++){
                UserBean userBean=record.getStudentlist().get(i);
                if(userBean.getIsverify()==13){
                    count++;
                }
            }
        }else if(type.endsWith("qingjia")){
            for (int i=0;i<record.getStudentlist().size();i++){
                UserBean userBean=record.getStudentlist().get(i);
                if(userBean.getIsapproval()==10){
                    count++;
                }
            }
        }
        holder.countText.setText(""+count);

        // Only the range layout takes taps, not the whole row.
        holder.rangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent=null;
                if(type.endsWith("buqian")){
                    intent=new Intent(context, TeacherResignInf.class);
                }else if(type.endsWith("qingjia")){
                    intent=new Intent(context, LeaveInf.class);
                }
                // This putExtra overload needs ResignListBean to be Serializable or Parcelable.
                intent.putExtra("ResignListBean", record);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Cached views of one class row.
     */
    private class ResignRecordHolder {
        private TextView nameText,totalText,countText,typeText;
        private LinearLayout rangeLayout;

    }

}
