/*
 * Shows one row per class (TeacherSignBean) with its name, its head count and four rates read as
 * fraction strings from getBeSign, getVacate, getBeLate and getTruant. Each rate shows as percent
 * text and as a bar whose width grows with the fraction, reaching 150 dp at 1. Tapping the class
 * area opens TeacherSingDetail with the bean and the date range held in SignList's static
 * startDate and endDate. The show and record layouts swap visibility when either one is tapped.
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

import com.hyphenate.util.DensityUtil;
import com.school.zhi.R;
import com.school.zhi.domain.TeacherSignBean;
import com.school.zhi.ui.apply.teacher.SignList;
import com.school.zhi.ui.apply.teacher.TeacherSingDetail;

import java.util.List;

public class TeacherSignAdapter extends BaseAdapter {
    private Context context;
    private List records;

    private LayoutInflater inflater;

    public TeacherSignAdapter(Context context, List records) {
        this.context = context;
        this.records = records;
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

    // Turns a fraction string into a percentage (capped at 100), cut to four characters
    private String formatPercent(final String v) {
        // Float.parseFloat throws NumberFormatException on text that is not a number and
        // NullPointerException on null, and values below 0 are not clamped. For example, "0.8567"
        // gives about 85.67, cut to "85.6", and "0.5" gives "50.0".
        Float value=Float.parseFloat(v);
        if (value > 1) {
            value = 1.0f;
        }
        String str=String.valueOf(value * 100);
        if(str.length()>4){
            str=str.substring(0, 4);
        }
        return  str;
    }

    /**
     * Sets the view's width to the fraction of 150 dp in pixels; for example, 0.5 gives
     * dip2px(75). The loop steps through each width within the same call and ends at w. The
     * fraction is not capped, so 1.2 gives 180 dp.
     */
    void animateWidth(final TextView tv, final float wpercent) {
        // Get the layout params and save them off
        final ViewGroup.LayoutParams lp = tv.getLayoutParams();

        int w = DensityUtil.dip2px(context, 150 * wpercent);  // Translate dips and fractional percent to pixels
        for (int i = 0; i <= w; i++) {
            lp.width = i;
            tv.setLayoutParams(lp);
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeacherSignHolder holder=null;
        if (convertView == null) {
            holder=new TeacherSignHolder();
            convertView = inflater.inflate(R.layout.record_list_item,
                    null);


            holder.nameText = (TextView) convertView
                    .findViewById(R.id.rangename);
            holder.rangeLayout=(LinearLayout) convertView
                    .findViewById(R.id.rangeLinear);
            holder.showLayout=(LinearLayout) convertView
                    .findViewById(R.id.isshouwLinear);
            holder.recordLayout=(LinearLayout) convertView
                    .findViewById(R.id.recordLinear);
            holder.signText = (TextView) convertView
                    .findViewById(R.id.qiandaoTV);
            holder.leaveText = (TextView) convertView
                    .findViewById(R.id.qingjiaTV);
            holder.lateText = (TextView) convertView
                    .findViewById(R.id.chidaoTV);
               holder.leaveEarlyText = (TextView) convertView
                    .findViewById(R.id.zaotuiTV);

            holder.totalText = (TextView) convertView
                    .findViewById(R.id.totalnum);
             holder.signCount = (TextView) convertView
                    .findViewById(R.id.qiandaonum);
            holder.leaveCount = (TextView) convertView
                    .findViewById(R.id.qingjianum);
            holder.lateCount = (TextView) convertView
                    .findViewById(R.id.chidaonum);
              holder.leaveEarlyCount = (TextView) convertView
                    .findViewById(R.id.zaotuinum);
            convertView.setTag(holder);
        } else {
            holder = (TeacherSignHolder) convertView.getTag();
        }

        // Every getter must return a numeric string, since the same string feeds both
        // formatPercent and the bar width.
        final TeacherSignBean sign = (TeacherSignBean) records.get(position);

        holder.nameText.setText(sign.getSclassname());
        holder.totalText.setText(String.valueOf(sign.getCount()));
        holder.signText.setText(formatPercent(sign.getBeSign()) + "%");
        holder.leaveText.setText(formatPercent(sign.getVacate()) + "%");
        holder.lateText.setText(formatPercent(sign.getBeLate()) + "%");
        holder.leaveEarlyText.setText(formatPercent(sign.getTruant()) + "%");


        // The bars use the raw fraction, while the percent texts are capped at 100.
        animateWidth(holder.signCount, Float.parseFloat(sign.getBeSign()));
        animateWidth(holder.leaveCount, Float.parseFloat(sign.getVacate()));
        animateWidth(holder.lateCount, Float.parseFloat(sign.getBeLate()));
        animateWidth(holder.leaveEarlyCount, Float.parseFloat(sign.getTruant()));

        holder.rangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent=new Intent(context, TeacherSingDetail.class);
                intent.putExtra("teacherSign", sign);
                // SignList's static dates are read at tap time, so the detail screen gets whatever
                // range is set at that moment.
                intent.putExtra("bgdate", SignList.startDate);
                intent.putExtra("enddate", SignList.endDate);
                context.startActivity(intent);
            }
        });

        // holder is assigned in both branches, so the two toggle listeners need this final copy.
        final TeacherSignHolder holderRef = holder;
        // Tapping the summary hides it and shows the record layout, and tapping the record layout
        // switches back.
        holder.showLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                holderRef.showLayout.setVisibility(View.GONE);
                holderRef.recordLayout.setVisibility(View.VISIBLE);

            }
        });

        holder.recordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holderRef.showLayout.setVisibility(View.VISIBLE);
                holderRef.recordLayout.setVisibility(View.GONE);

            }
        });
        return convertView;
    }

    /**
     * Cached views of one class row.
     */
    private class TeacherSignHolder {
        private TextView nameText,signText,leaveText,lateText,leaveEarlyText,totalText,signCount,leaveCount,lateCount,leaveEarlyCount;
        private LinearLayout rangeLayout,showLayout,recordLayout;

    }
}
