/*
 * Shows a school introduction passed in by the launching intent. The "brief" extra is rendered as
 * HTML in a WebView, and the "title" extra is set on a text view.
 */
package com.school.zhi.ui.apply.student;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.NewsListBean;
import com.school.zhi.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SchoolBreif extends BaseActivity {
	private TextView titleView;
	private WebView briefView;
	private String briefText;
	private int page=1;
	private List<NewsListBean.NewssListBean> newsList=new ArrayList<>();
	private void initViews(){
		activityHelper.setRootLayout((RelativeLayout)findViewById(R.id.root));
		activityHelper.showBackButton();
		briefView=(WebView)findViewById(R.id.tv_breif);
		briefText=getIntent().getStringExtra("brief");;
		// The brief is loaded as an HTML page in utf-8, with an empty base URL for resolving
		// relative links.
		briefView.loadDataWithBaseURL("", briefText, "text/html","utf-8", null);
		activityHelper.setTitle("校园简介");
		titleView=(TextView)findViewById(R.id.title);
		titleView.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applystu_school_brief);
		initViews();
	}
}
