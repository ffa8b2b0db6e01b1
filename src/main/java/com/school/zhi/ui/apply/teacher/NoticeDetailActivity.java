/*
 * Displays one notice whose title, time and content arrive as intent extras, and forwards it
 * through ZhuanFaNoticeActivity. onCreate calls initViews to find the text views and set up the
 * title bar, then bindIntentData to fill them. That order matters because the views must exist
 * before their text is set.
 */
package com.school.zhi.ui.apply.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;

public class NoticeDetailActivity extends BaseActivity {
    // 通知详情
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    private void bindIntentData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String time = intent.getStringExtra("time");
        String content = intent.getStringExtra("content");

        titleView.setText(title);
        // The raw time extra is passed through DateUtils.formatDate and given a label prefix.
        timeView.setText("通知时间:"+ DateUtils.formatDate(time));
        contentView.setText(content);
    }

    private void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("通知详情");
        activityHelper.showBackButton();
        activityHelper.setRightText("转发");
        // The forward action sends the texts as currently shown rather than the raw extras, plus
        // iszhuan set to true. The views it reads are assigned below, before any click can happen.
        activityHelper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NoticeDetailActivity.this,ZhuanFaNoticeActivity.class);
                intent.putExtra("title",titleView.getText().toString());
                intent.putExtra("iszhuan",true);
                intent.putExtra("content",contentView.getText().toString());
                startActivity(intent);
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_updatetime);
        contentView = (TextView) findViewById(R.id.tv_showcontent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        initViews();
        bindIntentData();
    }
}
