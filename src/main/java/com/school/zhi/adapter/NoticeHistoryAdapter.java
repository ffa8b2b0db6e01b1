/*
 * Lists published announcements, one row per RetMsgBean showing title, content and publish time.
 * getView inflates layout_notice_history from the parent's context and caches the three text views
 * in a holder kept on the row's tag. The publish time is turned into text and passed to
 * DateUtils.formatDate before it is shown.
 */
package com.school.zhi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.NoticeHistoryBean;
import com.school.zhi.util.DateUtils;

import java.util.List;

/**
 * 公告的
 * 
 */
public class NoticeHistoryAdapter extends BaseAdapter{

	/**
	 * The row count and each row's data come straight from this list.
	 */
	private List<NoticeHistoryBean.RetMsgBean> notices;

	public NoticeHistoryAdapter(List<NoticeHistoryBean.RetMsgBean> notices) {
		super();
		this.notices = notices;
	}
	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
        return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NoticeHistoryViewHolder viewHolder = null;
		
		if (convertView == null) {
			
			convertView = View.inflate(parent.getContext(), R.layout.layout_notice_history, null);
			// The holder finds its views in its constructor, so it must be built from a freshly
			// inflated row.
			viewHolder = new NoticeHistoryViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NoticeHistoryViewHolder)convertView.getTag();
		}
	
		// 数据绑定
		NoticeHistoryBean.RetMsgBean bean = notices.get(position);
		viewHolder.content.setText(bean.getContent());
		// The time value is concatenated with an empty string so formatDate receives it as text.
		viewHolder.time.setText(DateUtils.formatDate(bean.getPublishtime()+""));
		viewHolder.title.setText(bean.getTitle());
		return convertView;
	}

	/**
	 * rootView keeps the inflated row alongside its three cached text views.
	 */
	public static class NoticeHistoryViewHolder{
		public TextView title;
	    public TextView time;
	    public TextView content;
	    public View rootView;
		public NoticeHistoryViewHolder(View rootView) {
			this.rootView = rootView;
			title = (TextView)this.rootView.findViewById(R.id.tv_title);
			time = (TextView)this.rootView.findViewById(R.id.tv_time);
			content = (TextView)this.rootView.findViewById(R.id.tv_content);
		}
	}
	
}
