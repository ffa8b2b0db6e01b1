/*
 * Lists job postings, one find_job_item row each. Each row shows the job name and company, the
 * labelled salary, place and working hours, and a formatted creation date. Rows are reused through
 * a holder kept in the view's tag.
 */
package com.school.zhi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.FindJobBean;
import com.school.zhi.util.DateUtils;

import java.util.List;

/**
 * 招聘列表: one row per job. Row taps are left to the list's OnItemClickListener.
 */
public class FindJobAdapter extends BaseAdapter {
    private List<FindJobBean.RetMsgBean> jobs;

    public FindJobAdapter(List<FindJobBean.RetMsgBean> jobs) {
        this.jobs = jobs;
    }

    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it directly.
        return jobs.size();
    }

    @Override
    public Object getItem(int position) {
        return jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so its root takes no layout params from the
            // list at this point.
            convertView = View.inflate(parent.getContext(), R.layout.find_job_item, null);
            holder = new JobHolder();
            holder.name = (TextView) convertView.findViewById(R.id.job_name);
            holder.company = (TextView) convertView.findViewById(R.id.job_company);
            holder.salary = (TextView) convertView.findViewById(R.id.job_salary);
            holder.position = (TextView) convertView.findViewById(R.id.job_position);
            holder.time = (TextView) convertView.findViewById(R.id.job_time);
            holder.date = (TextView) convertView.findViewById(R.id.job_date);
            convertView.setTag(holder);
        } else {
            holder = (JobHolder) convertView.getTag();
        }
        FindJobBean.RetMsgBean job = jobs.get(position);
        holder.name.setText(job.getJob_name());
        holder.company.setText(job.getJob_company());
        // Each value gets a Chinese label in front; for example, a salary of 5000 shows as
        // 薪资：5000. A null field shows the label followed by the text null, because string
        // concatenation turns null into "null".
        holder.salary.setText("薪资：" + job.getJob_salary());
        holder.position.setText("地点：" + job.getJob_position());
        holder.time.setText("工作时间：" + job.getJob_time());
        // create_date goes through String.valueOf, so DateUtils.formatDate always receives text
        // whatever the field's type. A null object arrives as the text "null".
        holder.date.setText(DateUtils.formatDate(String.valueOf(job.getCreate_date())));
        return convertView;
    }

    private class JobHolder {
        private TextView name, company, salary, position, time, date;
    }
}
