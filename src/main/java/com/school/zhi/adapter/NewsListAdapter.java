/*
 * Lists news titles with their formatted publish times and opens NewsDetails for the tapped item,
 * passing the whole record plus its id and title. Rows recycle through a holder stored in the
 * view's tag.
 */
package com.school.zhi.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.NewsListBean;
import com.school.zhi.ui.apply.student.NewsDetails;
import com.school.zhi.util.DateUtils;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private List<NewsListBean.NewssListBean> records;

    /**
     * The raw List is stored unchecked, so its elements must be NewssListBean or getView throws
     * ClassCastException when it reads one.
     */
    public NewsListAdapter(List list) {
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
        NewsListHolder holder;
        // Inflation and view lookup happen once for each new row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new NewsListHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_shcoolseason_lvnews, null);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (NewsListHolder) convertView.getTag();
        }

        final NewsListBean.NewssListBean record = records.get(position);
        holder.contentText.setText(record.getNews_title());
        // Prefixing "" turns the publish time into a string for DateUtils.formatDateTime.
        holder.timeText.setText(DateUtils.formatDateTime("" + record.getPublish_time()));
        // A fresh listener on each bind captures this position's record, so a recycled row never
        // opens the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), NewsDetails.class);
                // The bean goes into a Bundle under "NewsListBean" through putSerializable, so it
                // must be Serializable. NewsDetails reads the id and title extras.
                Bundle bundle = new Bundle();
                bundle.putSerializable("NewsListBean", record);
                intent.putExtras(bundle);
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
    private class NewsListHolder {
        private TextView contentText, timeText;
    }
}
