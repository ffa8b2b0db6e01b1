/*
 * Loads the term-start page for the user's college from the server and fills the screen with it: a
 * banner of images, a school profile rendered as HTML, and a news list. initViews must run before
 * loadTermData, because the response handler writes into the views that initViews looks up. The
 * parsed bean feeds setupHeadPager, which builds one ImageView per image into headImages. That
 * list backs the pager adapter, the dot indicators and the scroll handler. A background thread
 * posts a message every three seconds while autoScroll is set, and onDestroy clears the flag to
 * end it. The route icons and the profile view each open another screen with extras.
 */
package com.school.zhi.ui.apply.student;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.school.zhi.R;
import com.school.zhi.adapter.TermNewsAdapter;
import com.school.zhi.domain.TermBeginsPageBean;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.base.BaseActivity;
import com.school.zhi.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class SchoolSeasonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null until a response with retCode "0" is parsed; the profile click handlers check for
     * null and pass a single space instead.
     */
    private TermBeginsPageBean termBeginsBean;
    private ViewPager headPager; // 头部轮播图
    private PagerAdapter pagerAdapter;
    /**
     * Appended to in setupHeadPager; its order is the page order used by the adapter, the dots and
     * the scroll handler alike.
     */
    private List<ImageView> headImages=new ArrayList<>();
    private ImageView headImage;// 用于显示无轮播图
    private LinearLayout pointGroup;// 轮播图小圆点
    private LinearLayout.LayoutParams pointParams;// 小圆点的参数
    private TextView newsMoreText;// 更多新闻
    private WebView newsWebView;
    private ListView newsList;// 新闻列表
    private ImageView airIcon, busIcon, trainIcon, driveIcon;// 航空,公路,铁路,自驾
    // 用于判断是否要打开自动滚动轮播图
    private volatile Boolean autoScroll = false;
    // 播放图片的 Handler 中handlerMessage 的what值
    private int scrollMessage = 110;
    /**
     * Counts from 0 up to headImages.size() inclusive; the handler reduces it modulo the size
     * before use.
     */
    private int currentPage = 0; // 设置轮播图的当前页

    // 播放图片的Handler
    Handler scrollHandler = new Handler() {
        // Created with the no-argument constructor while the activity is being built, so it runs
        // on the main thread's looper and the background thread can change pages without touching
        // views itself. Messages are only sent after autoScroll has been set, which happens only
        // when there is more than one image, so the modulo never divides by zero.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == scrollMessage) {// 判断 Message 值来控制scrollHandler发送消息的具体内容
                // With three images the counter runs 0, 1, 2, 3; the value 3 maps to page 0, and
                // the counter then restarts at 0.
                headPager.setCurrentItem(currentPage % headImages.size());// 设置轮播图的下一页
                // 实现页码无限递增
                if (currentPage == headImages.size()) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applystu_schoolseason);
        initViews();
        loadTermData();
    }

    /**
     * Sends the device parameters and the location form plus the user's college id; the loading
     * indicator shown first is dismissed on both success and error.
     */
    private void loadTermData() {
        showLoading();
        VolleyRequests.sendRequest(new FormRequest() {

            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/backStageNews/termBeginsPage?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                // The id is concatenated onto an empty string so whatever getCollgeid returns goes
                // into the form map as text.
                locationParams.put("collegeid", "" + user.getCollgeid());
                return locationParams;
            }
        }, new Response.Listener<String>() {
            public void parseResponse(String response) {
                dismissProgressDialog();
                try {
                    // Only retCode "0" counts as success; any other code leaves the screen
                    // unfilled, and a malformed body or a null field in the bean ends in the catch
                    // below.
                    String retCode = new JSONObject(response).getString("retCode");
                    if (retCode.equals("0")) {
                        termBeginsBean = GsonUtils.fromJson(response, TermBeginsPageBean.class);
                        setupHeadPager();
                        // The profile HTML is loaded with an empty base URL as UTF-8 text.
                        newsWebView.loadDataWithBaseURL("", termBeginsBean.getSchoolProfile().getNews_content(),
                                "text/html", "utf-8", null);
                        newsList.setAdapter(new TermNewsAdapter(termBeginsBean.getNewsList()));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the indicator; nothing is retried or shown.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Called only after a successful response. Each image URL becomes an ImageView loaded by Glide
     * with a default placeholder, appended to headImages in list order.
     */
    private void setupHeadPager() {
        for (int i = 0; i < termBeginsBean.getNewsImageList().size(); i++) {
            ImageView imageview = new ImageView(SchoolSeasonActivity.this);
            Glide.with(this).load(termBeginsBean.getNewsImageList()
                    .get(i).getImage_url()).placeholder(R.drawable.default_head).into(imageview);
            headImages.add(imageview);
        }
        pagerAdapter = new PagerAdapter() {

            // Removes the same view that instantiateItem added for this position.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ((ViewPager) container).removeView(headImages.get(position));
            }

            @Override
            public int getCount() {
                return headImages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(headImages.get(position));
                // The view itself is returned as the page key, which is why isViewFromObject can
                // compare by identity.
                return headImages.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        // A single image gets neither dots nor auto-scroll; two or more get both.
        if (headImages.size() > 1) {
            // 判断有n张图 n>1 开启自动轮播，调用轮播图的小圆点
            autoScroll = true;// 开启自动轮播
            addPointButtons();
        }
        // With no images the static placeholder image stays visible and the pager is left without
        // an adapter.
        if (headImages.size() != 0) {
            headImage.setVisibility(View.GONE);
            headPager.setAdapter(pagerAdapter);
            headPager.setVisibility(View.VISIBLE);
        }
        headPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Every dot is cleared first so that only the dot at the selected index stays
                // marked.
                for (int i = 0; i < pointGroup.getChildCount(); i++) {
                    pointGroup.getChildAt(i).setSelected(false);
                }
                pointGroup.getChildAt(index).setSelected(true);
            }
        });
        {
            // Started on every call, but the loop body only runs while autoScroll is true, so with
            // zero or one image the thread ends at once. After onDestroy clears the flag, the loop
            // exits once the current three-second sleep finishes, which may post one more message.
            new Thread() {
                public void run() {
                    //判断是否开启自动播放
                    while (autoScroll) {
                        SystemClock.sleep(3000);
                        scrollHandler.sendEmptyMessage(scrollMessage);
                    }
                }
            }.start();
        }
    }//setupHeadPager

    // 动态添加圆点
    private void addPointButtons() {
        // Size and margins are pixel values, and this one params object is shared by every dot.
        pointParams = new LinearLayout.LayoutParams(20, 20);
        //圆点左右边距为5像素
        pointParams.setMargins(5, 0, 5, 0);
        for (int i = 0; i < headImages.size(); i++) {
            RadioButton button = new RadioButton(this);
            button.setBackgroundResource(R.drawable.schoole_radio_selector);
            button.setLayoutParams(pointParams);
            // The first dot starts selected to match page 0 before any page change event arrives.
            if (i == 0) {
                button.setSelected(true);
            }
            pointGroup.addView(button);
        }
        pointGroup.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public void initViews() {
        activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
        activityHelper.setTitle("校园季");
        activityHelper.showBackButton();
        newsWebView = (WebView)findViewById(R.id.wv_newsdetails);
        // Returning true consumes every touch event, so the WebView does not scroll or handle the
        // touch itself; a finger going down opens the profile screen.
        newsWebView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(SchoolSeasonActivity.this, SchoolBreif.class);
                    // Before data arrives a single space is sent for both extras instead of
                    // reading from the null bean.
                    intent.putExtra("brief", termBeginsBean==null?" ":termBeginsBean.getSchoolProfile().getNews_content());
                    intent.putExtra("title", termBeginsBean==null?" ":termBeginsBean.getSchoolProfile().getNews_title());
                    startActivity(intent);
                }
                return true;
            }
        });
        // Text is shrunk, laid out in one column and zoom is turned off, so the profile fits as a
        // fixed preview.
        WebSettings setting = newsWebView.getSettings();
        setting.setTextSize(WebSettings.TextSize.SMALLER);//设置字体
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        setting.setBuiltInZoomControls(false);// 设置内置的缩放控件
        setting.setSupportZoom(false); // 不支持缩放
        newsList = (ListView) findViewById(R.id.lv_news);
        headPager = (ViewPager) findViewById(R.id.vp_head);
        headImage = (ImageView) findViewById(R.id.iv_head);
        pointGroup = (LinearLayout) findViewById(R.id.ll_pointgroup);
        newsMoreText = (TextView) findViewById(R.id.tv_news_more);
        // 来校路线图片
        airIcon = (ImageView) findViewById(R.id.iv_air);
        busIcon = (ImageView) findViewById(R.id.iv_bus);
        trainIcon = (ImageView) findViewById(R.id.iv_train);
        driveIcon = (ImageView) findViewById(R.id.iv_dri);
        airIcon.setOnClickListener(this);
        busIcon.setOnClickListener(this);
        trainIcon.setOnClickListener(this);
        driveIcon.setOnClickListener(this);
        // Passes the same extras as the touch listener, with the same single-space fallback.
        newsWebView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolSeasonActivity.this, SchoolBreif.class);
                intent.putExtra("brief", termBeginsBean==null?" ":termBeginsBean.getSchoolProfile().getNews_content());
                intent.putExtra("title", termBeginsBean==null?" ":termBeginsBean.getSchoolProfile().getNews_title());
                startActivity(intent);
            }
        });

        newsMoreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the full news list screen with no extras.
                startActivity(new Intent(SchoolSeasonActivity.this, SchoolNewsList.class));
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cleared before the superclass call so the background loop stops posting scroll messages
        // to this activity.
        autoScroll = false;// 停止自动轮播
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each route icon opens the route screen with a number from 1 to 4, which that screen uses
        // to pick its image, and the route text under the "type" key.
        switch (v.getId()) {
            case R.id.iv_air:// 航空来校
                intent = new Intent(SchoolSeasonActivity.this, ScoolRoute.class);
                intent.putExtra("route", 1);
                intent.putExtra("type","    坐公共汽车吗？做132或131到正定汽车站下车，到站里坐去新城铺的车到新城铺八方园那块下车（八方园也有宾馆），那有黑的士，打个车去机场，记得讲价，从那到机场挺近的了。你也可以到终点站下车，步行到机场，具体怎么走可以问售票员。住宾馆的话，新城铺有很多，机场宾馆应该价位高。如果是七点后的飞机，你可以选择在镇上找个宾馆住。");
                startActivity(intent);
                break;
            case R.id.iv_bus:// 公路来校
                intent = new Intent(SchoolSeasonActivity.this, ScoolRoute.class);
                intent.putExtra("route", 2);
                intent.putExtra("type","    112路 （省图书馆站→河北经贸大学站）省图书馆 - 科技馆 - 科技大厦 - 市一院 - 市城管局 - 北国商城 - 省四院 - 建和桥北 - 棉五 - 东货场 - 运河桥客运站 - 棉六 - 二六零医院 - 胸科医院 - 新兴皮肤病医院(柳辛庄) - 西古城 - 华北鞋城 - 高级技校(柳林铺) - 市武警支队 - 柳林铺科技园 - 大正驾校 - 果树研究所 - 省委党校 - 航测中心 - 体育学院 - 政法学院 - 河北经贸大学");
                startActivity(intent);
                break;
            case R.id.iv_train:// 铁路来校
                intent = new Intent(SchoolSeasonActivity.this, ScoolRoute.class);
                intent.putExtra("route", 3);
                intent.putExtra("type",
                        "   从火车站（西广场）乘148路车，到 北国商城 或者 省四院 或者 建和桥北 或者 棉五 或者 东货场 或者 运河桥客运站 或者 棉六 或者 二六0医院 或者 胸科医院 或者 柳辛庄（新兴皮肤病医院） 或者 西古城 或者 华北鞋城 或者 金柳林外语学校（高级技校） 或者 市武警支队 或者 柳林铺科技园 或者 大正驾校 或者 二六〇医院 换乘112路，到河北经贸大学下车");
                startActivity(intent);
                break;
            case R.id.iv_dri:// 自驾来校
                intent = new Intent(SchoolSeasonActivity.this, ScoolRoute.class);
                intent.putExtra("route", 4);
                intent.putExtra("type","   1) 沿黄石高速公路行驶3.5公里，过北高营桥，在胜利大街/正定出口，稍向右转进入柳辛庄立交桥2) 沿柳辛庄立交桥行驶1.3公里，右前方转弯进入胜利北街3) 沿胜利北街行驶2.3公里，右转上匝道4) 沿匝道行驶240米，右前方转弯进入学府路5) 沿学府路行驶2.8公里，右转进入学府支路6) 沿学府支路行驶940米，右转7) 行驶40米，过右侧的河北经贸大学南门约230米后，右转进入春华路8) 沿春华路行驶60米，左转进入师林路9) 沿师林路行驶100米，左转10) 行驶100米，右转进入书苑路11) 沿书苑路行驶190米，到达终点(在道路右侧)");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
