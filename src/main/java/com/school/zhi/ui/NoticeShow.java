package com.school.zhi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.ui.base.BaseActivity;

public class NoticeShow extends BaseActivity{
    private TextView originText;
    private TextView updateTimeText;
    private TextView contentText;
    private TextView titleBarText;
    private TextView titleText;

    private String title;
    private String content;
    private String updateTime;
    private String origin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticeshow_activty);
        initData();
        initViews();
    }

    private void initData(){
        Intent intentVal =this.getIntent();
        title = (String) intentVal.getCharSequenceExtra("title");
        content = (String) intentVal.getCharSequenceExtra("content");
        updateTime =(String) intentVal.getCharSequenceExtra("updatetime");
        origin = (String) intentVal.getCharSequenceExtra("origin");
        activityHelper.setRootLayout((RelativeLayout)findViewById(R.id.root));
        activityHelper.showBackButton();
    }

    private void initViews(){
        originText = (TextView) findViewById(R.id.origin);
        updateTimeText = (TextView) findViewById(R.id.updatetime);
        contentText = (TextView) findViewById(R.id.showcontent);
        originText.setText("来源:"+origin);
        updateTimeText.setText(updateTime);
        contentText.setText(content);
        titleBarText = (TextView)findViewById(R.id.title);
        titleBarText.setText("通知详情");
        titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText(title);
    }
}
