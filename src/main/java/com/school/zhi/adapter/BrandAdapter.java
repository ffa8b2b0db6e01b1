/*
 * Feeds a grid of entries, each row built from brand_item with an icon, a name and a count badge.
 * Rows are reused through a holder kept in the view's tag, and the badge count is picked by
 * comparing the entry's target activity class with two known screens.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.ui.apply.teacher.LeaveList;
import com.school.zhi.ui.apply.teacher.ReSignList;

import java.util.List;

/**
 * 首页功能网格: icon and name per entry. The re-sign count shows as a badge on the entry that opens
 * ReSignList and the leave count on the one that opens LeaveList, each only when above 0. The
 * list may still be null while the application builds it.
 */
public class BrandAdapter extends BaseAdapter {
    private Context context;
    private List<ApplyBean> entries;
    /**
     * Both counts are fixed when the adapter is built, and nothing in this class changes them
     * afterwards.
     */
    private int resignCount;
    private int vacateCount;

    public BrandAdapter(Context context, List<ApplyBean> entries, int resignCount, int vacateCount) {
        this.context = context;
        this.entries = entries;
        this.resignCount = resignCount;
        this.vacateCount = vacateCount;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid draws no rows instead of throwing. getItem and
        // getView still index the list, but the framework only asks for positions below this
        // count.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false gives the row the grid's layout params without
            // attaching it. The holder stored as the tag saves the findViewById calls when a row
            // is reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.brand_item, parent, false);
            holder = new BrandHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.brand_icon);
            holder.name = (TextView) convertView.findViewById(R.id.brand_name);
            holder.badge = (TextView) convertView.findViewById(R.id.brand_badge);
            convertView.setTag(holder);
        } else {
            holder = (BrandHolder) convertView.getTag();
        }
        ApplyBean entry = entries.get(position);
        holder.icon.setImageResource(entry.getAppIcon());
        holder.name.setText(entry.getName());
        // Every other entry keeps 0, which hides the badge again on a reused row that showed one
        // before. For example, a resignCount of 3 shows "3" only on the entry whose activity is
        // ReSignList.
        int count = 0;
        if (entry.getActivity() == ReSignList.class) {
            count = resignCount;
        } else if (entry.getActivity() == LeaveList.class) {
            count = vacateCount;
        }
        holder.badge.setText(String.valueOf(count));
        holder.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class BrandHolder {
        private ImageView icon;
        private TextView name;
        private TextView badge;
    }
}
