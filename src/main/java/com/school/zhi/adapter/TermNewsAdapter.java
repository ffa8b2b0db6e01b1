/*
 * Lists term-start news titles with their formatted publish times and opens NewsDetails with only
 * the item's id and title when one is tapped. Rows recycle through a holder kept in the view's
 * tag.
 */
package com.school.zhi.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.TermBeginsPageBean;
import com.school.zhi.ui.apply.student.NewsDetails;
import com.school.zhi.util.DateUtils;

import java.util.List;

public class TermNewsAdapter extends BaseAdapter {

    private List<TermBeginsPageBean.NewsListBean> records;

    /**
     * The raw List is stored unchecked, so its elements must be TermBeginsPageBean.NewsListBean or
     * reading one in getView throws ClassCastException.
     */
    public TermNewsAdapter(List list) {
        records = list;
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        TermNewsHolder holder;
        // Views are inflated and looked up once for each new row; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            holder = new TermNewsHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_shcoolseason_lvnews, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (TermNewsHolder) convertView.getTag();
        }

        final TermBeginsPageBean.NewsListBean record = records.get(position);
        holder.contentText.setText(record.getNews_title());
        // Prefixing "" turns the publish time into a string for DateUtils.formatDateTime.
        holder.timeText.setText(DateUtils.formatDateTime("" + record.getPublish_time()));
        // A new listener on each bind captures this record, so a recycled row opens the item it
        // shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), NewsDetails.class);
                // Only the id and title go along; no bean is bundled with the intent.
                intent.putExtra("id", record.getId());
                intent.putExtra("title", record.getNews_title());
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Cached title and time views of one row.
     */
    private class TermNewsHolder {
        private TextView contentText, timeText;
    }
}
