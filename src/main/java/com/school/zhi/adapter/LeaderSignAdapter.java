/*
 * Lists attendance summaries per college. Each LeaderSignBean supplies the college name, a head
 * count and four rates as numeric strings. getView turns each rate into a percent label through
 * formatPercent and into a bar width through animateBar. Tapping the college area opens
 * YuanSchoolSignList with the college id, and tapping the summary or detail area swaps which of
 * the two is shown. Rows always bind collapsed, so an expanded row stays expanded only until it is
 * rebound.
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
import com.school.zhi.domain.LeaderSignBean;
import com.school.zhi.ui.apply.teacher.YuanSchoolSignList;

import java.util.List;

/**
 * 各学院考勤记录列表适配器
 */

public class LeaderSignAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Raw list held by reference; every element must be a LeaderSignBean, because getView casts
     * it.
     */
    private List items;

    public LeaderSignAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Parses the rate, caps it at 1, multiplies by 100 and cuts the text to four characters. For
     * example, 0.5 gives 50.0, while 1.2 caps to 100.0 and is cut to 100. with a trailing point. A
     * non-numeric string throws NumberFormatException.
     */
    private String formatPercent(String num) {
        Float rate = Float.parseFloat(num);
        float result = rate > 1 ? 1 : rate;
        String hundredNum = String.valueOf(result * 100);
        return hundredNum.length() > 4 ? hundredNum.substring(0, 4) : hundredNum;
    }

    /**
     * Sets the bar width in pixels to the dip conversion of 150 times rate, stepping through every
     * width from 0 and ending at maxPixel; rate 0.5 ends at 75dp. Rate is not capped here, and a
     * negative rate skips the loop and leaves the recycled width.
     */
    void animateBar(final TextView bar, float rate) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        int maxPixel = DensityUtil.dip2px(context, 150 * rate);
        for (int i = 0; i <= maxPixel; i++) {
            params.width = i;
            bar.setLayoutParams(params);
        }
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

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final LeaderSignHolder holder;
        if (view == null) {
            holder = new LeaderSignHolder();
            view = inflater.inflate(R.layout.record_list_item, null);
            holder.collegeName = (TextView) view.findViewById(R.id.rangename);
            holder.rangeLayout = (LinearLayout) view.findViewById(R.id.rangeLinear);
            holder.signLayout = (LinearLayout) view.findViewById(R.id.isshouwLinear);
            holder.recordLayout = (LinearLayout) view.findViewById(R.id.recordLinear);

            holder.signRateText = (TextView) view.findViewById(R.id.qiandaoTV);
            holder.vacateRateText = (TextView) view.findViewById(R.id.qingjiaTV);
            holder.lateRateText = (TextView) view.findViewById(R.id.chidaoTV);
            holder.truantRateText = (TextView) view.findViewById(R.id.zaotuiTV);
            holder.totalNumText = (TextView) view.findViewById(R.id.totalnum);
            holder.signNumText= (TextView) view.findViewById(R.id.qiandaonum);
            holder.vacateNumText= (TextView) view.findViewById(R.id.qingjianum);
            holder.lateNumText= (TextView) view.findViewById(R.id.chidaonum);
            holder.truantNumText= (TextView) view.findViewById(R.id.zaotuinum);
            view.setTag(holder);
        } else {
            holder = (LeaderSignHolder) view.getTag();
        }

        final LeaderSignBean bean = (LeaderSignBean) items.get(i);
        holder.collegeName.setText(bean.getCollge());
        holder.totalNumText.setText(String.valueOf(bean.getCount()));
        holder.signRateText.setText(formatPercent(bean.getBeSign()) + "%");
        holder.vacateRateText.setText(formatPercent(bean.getVacate()) + "%");
        holder.lateRateText.setText(formatPercent(bean.getBeLate()) + "%");
        holder.truantRateText.setText(formatPercent(bean.getTruant()) + "%");

        // The bars parse the raw rates again, so they use the uncapped value while the labels show
        // at most 100.
        animateBar(holder.signNumText, Float.parseFloat(bean.getBeSign()));
        animateBar(holder.vacateNumText, Float.parseFloat(bean.getVacate()));
        animateBar(holder.lateNumText, Float.parseFloat(bean.getBeLate()));
        animateBar(holder.truantNumText, Float.parseFloat(bean.getTruant()));
        // A recycled row shows collapsed, as a new one does.
        holder.signLayout.setVisibility(View.VISIBLE);
        holder.recordLayout.setVisibility(View.GONE);

        // 点击该学院跳转到子页面
        holder.rangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, YuanSchoolSignList.class);
                intent.putExtra("Collgeid",bean.getCollgeid());
                context.startActivity(intent);
            }
        });
        //点击显示已签、请假、迟到、早退等信息
        holder.signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding hides the summary and shows the detail block; this state lives only in
                // the views, not per position.
                holder.signLayout.setVisibility(View.GONE);
                holder.recordLayout.setVisibility(View.VISIBLE);
            }
        });
        //点击隐藏icon隐藏底部信息
        holder.recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.signLayout.setVisibility(View.VISIBLE);
                holder.recordLayout.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * Cached child views for one row, stored in the row's tag.
     */
    private class LeaderSignHolder {
        private TextView collegeName;
        private LinearLayout rangeLayout,signLayout,recordLayout;
        private TextView signRateText, vacateRateText, lateRateText, truantRateText;
        private TextView totalNumText,signNumText,vacateNumText,lateNumText,truantNumText;
    }
}
