/*
 * Shows one news item. onCreate reads the title and id from the launching Intent, shows the title
 * at once, and requests the article by id. showNewsDetail then fills the WebView with the HTML
 * content and sets the publish time and source, but only when retCode is "0"; any other code shows
 * a network error toast.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.school.zhi.R;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.domain.NewsDetailsBean;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.DateUtils;
import com.school.zhi.util.GsonUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 新闻详情
 */
public class NewsDetails extends BaseActivity {
    private WebView webView;
    private TextView titleView;
    private TextView timeView;
    private TextView sourceView;
    /**
     * Taken from the "id" extra, which defaults to 1 when absent.
     */
    private int newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_details);
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.showBackButton();
        activityHelper.setTitle("新闻详情"); //标题

        // 获取传递过来的标题和id
        Intent intent = getIntent();
        intent.getExtras();
        String title = intent.getStringExtra("title"); // 标题

        //控件初始化
        webView = (WebView) findViewById(R.id.tv_newsdetails);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title); //set文字
        timeView = (TextView) findViewById(R.id.tv_time);
        sourceView = (TextView) findViewById(R.id.tv_from);
        // With no "id" extra, the item with id 1 is requested.
        newsId = intent.getIntExtra("id", 1);
        loadNewsDetail(newsId);
    }
    /**
     * 加载新闻内容详情
     */
    private void loadNewsDetail(int id) {
        // The form data reads the newsId field rather than the id parameter; onCreate sets both to
        // the same value.
        VolleyRequests.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/backStageNews/newsDetail?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("id", newsId + "");
                return locationParams;
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The response is used as a String, the raw JSON text.
                showNewsDetail((String) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void showNewsDetail(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Success here is retCode "0".
            if (jsonObject.getString("retCode").equals("0")) {
                final NewsDetailsBean newsDetailsBean = GsonUtils.fromJson(response, NewsDetailsBean.class);
                // The content is loaded as HTML in UTF-8 with an empty base URL and no history
                // URL.
                webView.loadDataWithBaseURL("", newsDetailsBean.getContent(), "text/html", "utf-8", null);
                // The publish time is turned into a string before DateUtils formats it.
                timeView.setText(DateUtils.formatDateTime(newsDetailsBean.getPublishTime() + ""));
                sourceView.setText("来源" + newsDetailsBean.getNewsFrom());
            } else {
                showToast("网络请求错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
