/*
 * Shows sign-in statistics per specialty, one LeaderSignBean per row in the record_list_item
 * layout, with views cached in a ViewHolder kept as the row's tag. Binding writes the specialty
 * name and head count, formats the sign, leave, late and truant rates as percent labels through
 * formatPercent, and sizes a bar for each rate through animateBarWidth. Tapping either the
 * isShowLayout or recordLayout panel hides it and shows the other, so a row flips between its two
 * views.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;
import com.school.zhi.R;
import com.school.zhi.domain.LeaderSignBean;

import java.util.List;

public class SpecialtySignAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each element must be a LeaderSignBean; getView casts it without checking.
     */
    private List signList;
    private LayoutInflater inflater;


    public SpecialtySignAdapter(Context context, List signList) {
        this.context = context;
        this.signList = signList;
        inflater = LayoutInflater.from(context);
    }
    /**
     * The result is the capped rate times 100 as float text, truncated to four characters: "0.5"
     * becomes 50.0 and prints as "50.0", and anything above 1 is treated as 1. Null or non-numeric
     * input throws from Float.parseFloat.
     */
    private String formatPercent(String percent) {
        Float percentNum = Float.parseFloat(percent);
        Float maxFloat = (float) (1.0);
        percentNum = percentNum > maxFloat ? maxFloat : percentNum;
        String result = String.valueOf(percentNum * 100);
        if (result.length() > 4)
            result = result.substring(0, 4);
        return result;
    }
    /**
     * The pixel width is dip2px of 150 dp scaled by fraction, so 0.2 targets 30 dp. Each pass
     * writes the same params object back, and the last pass leaves the width at that target.
     * Fractions over 1 are used as given.
     */
    void animateBarWidth(TextView textView ,float fraction) {
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        int width = DensityUtil.dip2px(context,  150*fraction);
        // widen the bar step by step up to the target width
        for (int i = 0; i <= width; i++) {
            params.width = i;
            textView.setLayoutParams(params);
        }
    }

    @Override
    public int getCount() {
        return signList.size();
    }

    @Override
    public Object getItem(int position) {
        return signList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated without a parent and their views looked up only on first creation;
        // recycled rows take the holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.record_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.specialtyName = (TextView) convertView.findViewById(R.id.rangename);
            viewHolder.rangeLayout = (LinearLayout) convertView.findViewById(R.id.rangeLinear);
            viewHolder.isShowLayout = (LinearLayout) convertView.findViewById(R.id.isshouwLinear);
            viewHolder.recordLayout = (LinearLayout) convertView.findViewById(R.id.recordLinear);
            viewHolder.signInText  = (TextView) convertView.findViewById(R.id.qiandaoTV);
            viewHolder.leaveText = (TextView) convertView.findViewById(R.id.qingjiaTV);
            viewHolder.lateText = (TextView) convertView.findViewById(R.id.chidaoTV);
            viewHolder.earlyText = (TextView) convertView.findViewById(R.id.zaotuiTV);
            viewHolder.totalNum = (TextView) convertView.findViewById(R.id.totalnum);
            viewHolder.signInNum = (TextView) convertView.findViewById(R.id.qiandaonum);
            viewHolder.leaveNum = (TextView) convertView.findViewById(R.id.qingjianum);
            viewHolder.lateNum = (TextView) convertView.findViewById(R.id.chidaonum);
            viewHolder.earlyNum = (TextView) convertView.findViewById(R.id.zaotuinum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean's rate strings are parsed twice, once for the label and once for the bar.
        final LeaderSignBean bean = (LeaderSignBean) signList.get(position);
        viewHolder.specialtyName.setText(bean.getSpecialtyName());
        viewHolder.totalNum.setText(String.valueOf(bean.getCount()));
        viewHolder.signInText.setText(formatPercent(bean.getBeSign()) + "%");
        viewHolder.leaveText.setText(formatPercent(bean.getVacate()) + "%");
        viewHolder.lateText.setText(formatPercent(bean.getBeLate()) + "%");
        viewHolder.earlyText.setText(formatPercent(bean.getTruant()) + "%");
        viewHolder.rangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The listeners capture this final copy, so they act on the panels of the row being bound.
        final ViewHolder holder = viewHolder;
        // Panel visibility is not restored on bind, so a recycled row shows whichever panel was
        // left visible.
        viewHolder.isShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.isShowLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.VISIBLE);
            }
        });
        viewHolder.recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.isShowLayout.setVisibility(View.VISIBLE);
                holder.recordLayout.setVisibility(View.GONE);
            }
        });
        // Bar widths use the parsed rate directly, without the cap that the labels apply.
        animateBarWidth(viewHolder.signInNum, Float.parseFloat(bean.getBeSign()));
        animateBarWidth(viewHolder.leaveNum, Float.parseFloat(bean.getVacate()));
        animateBarWidth(viewHolder.lateNum, Float.parseFloat(bean.getBeLate()));
        animateBarWidth(viewHolder.earlyNum, Float.parseFloat(bean.getTruant()));
        return convertView;
    }
    private class ViewHolder {
        private TextView specialtyName;
        private LinearLayout rangeLayout;
        private  LinearLayout isShowLayout;
        private  LinearLayout recordLayout;
        private TextView signInText;
        private TextView leaveText;
        private TextView lateText;
        private TextView earlyText;
        private TextView totalNum;
        private TextView signInNum;
        private TextView leaveNum;
        private TextView lateNum;
        private TextView earlyNum;


    }
}
