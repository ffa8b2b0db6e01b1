/*
 * Builds the apply home screen: a rolling notice line, a pager of banner images loaded from the
 * server, and a grid of entries taken from the application's apply list. onActivityCreated looks
 * up the views, requests notices, shows a leader panel to teachers whose role number is above 2,
 * then binds grid clicks, fills the grid and requests banners. Once the banner answer is handled,
 * a background thread posts message 199 every 3 seconds to scrollHandler, which advances the
 * notice text and the banner page together through the shared counters noticePosition and
 * pageIndex. This continues until onDestroy clears scrolling. Grid taps either fetch the current
 * course first or go straight to the entry's activity.
 */
package com.school.zhi.ui.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.school.zhi.DemoApplication;
import com.school.zhi.R;
import com.school.zhi.adapter.BrandAdapter;
import com.school.zhi.adapter.GuidePageAdapter;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.CourseBean;
import com.school.zhi.domain.ThreeNoticeBean;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.parser.CourseParser;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.request.VolleyRequests;
import com.school.zhi.ui.NoticeShow;
import com.school.zhi.ui.apply.student.FindJobActivity;
import com.school.zhi.ui.apply.student.HistoryActivity;
import com.school.zhi.ui.apply.student.NewMarket;
import com.school.zhi.ui.apply.student.Notice;
import com.school.zhi.ui.apply.student.SchoolSeasonActivity;
import com.school.zhi.ui.apply.teacher.HoleSchoolSignList;
import com.school.zhi.ui.apply.teacher.XiSchoolSignList;
import com.school.zhi.ui.apply.teacher.YuanSchoolSignList;
import com.school.zhi.ui.base.BaseFragment;
import com.school.zhi.util.DateUtils;
import com.school.zhi.util.GsonUtils;
import com.school.zhi.view.AutoVerticalScrollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名
 */
public class ApplyFrament extends BaseFragment {
    /**
     * Parsed notice answer, null until a "00" reply arrives; the click handler reads title,
     * content, publish time and publisher from its retMsg list at the same index as the shown
     * text.
     */
    private ThreeNoticeBean noticeBean;
    private AutoVerticalScrollTextView noticeScrollView;

    DemoApplication app;
    EaseTitleBar titleBar;

    private ViewPager bannerPager;
    private ViewGroup dotContainer;
    private List<View> bannerViews;
    private GuidePageAdapter bannerAdapter;

    /**
     * One dot per banner view, created in buildBannerViews and repainted in onPageSelected; navDot
     * only holds the dot most recently created.
     */
    private ImageView[] navDots;
    private ImageView navDot;
    private ImageView bannerImage;

    private GridView brandGrid;
    private BrandAdapter applyAdapter;

    private List<ApplyBean> applyBeans;
    /**
     * Counts scroll ticks and is taken modulo bannerViews.size() to pick the page, so with 3
     * banners ticks 0, 1, 2, 3 show pages 0, 1, 2, 0.
     */
    private int pageIndex=0;
    /**
     * Set to the selected page index by pageChangeListener.
     */
    private AtomicInteger currentPage = new AtomicInteger();
    /**
     * Counts from the remind query that are handed to BrandAdapter; users whose teacherrole is not
     * "1" get an adapter built with zeros instead.
     */
    int resignCount = 0;
    int vacateCount = 0;

    /**
     * Loop condition of the banner ticker thread; onDestroy sets it false so the loop stops at its
     * next check.
     */
    private boolean scrolling = true;
    /**
     * Grows by one per tick; modulo noticeTexts.size() it chooses both the shown line and the
     * notice opened on click.
     */
    private int noticePosition = 0;
    /**
     * Kept non-empty because it is read modulo its size; an empty list would make that modulo
     * throw ArithmeticException.
     */
    private List<String> noticeTexts = new ArrayList<>();
    private List<String> bannerImageUrls = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_apply;
    }


    /**
     * Seeds the placeholder first, so the view has text and the modulo has a non-zero size before
     * the asynchronous notice answer arrives.
     */
    private void initNotice() {
        noticeTexts.add("暂无公告");
        loadNotices();

        noticeScrollView = (AutoVerticalScrollTextView) (getView().findViewById(R.id.textview_auto_roll));//初始化滚动

        // loadNotices has only sent its request at this point, so this still shows the
        // placeholder.
        noticeScrollView.setText(noticeTexts.get(0));
        noticeScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder means there is nothing to open and noticeBean may still be null.
                // With real notices, noticeTexts was filled from retMsg in order, so the same
                // index works on both; for example, 3 notices with noticePosition 4 open entry 1.
                if (!TextUtils.equals(noticeTexts.get(0),"暂无公告")){
                    Intent intent=new Intent(getContext(),NoticeShow.class);//跳转到公告显示
                    intent.putExtra("title",(CharSequence) noticeBean.getRetMsg().get(noticePosition%noticeTexts.size()).getTitle());
                    intent.putExtra("content",noticeBean.getRetMsg().get(noticePosition%noticeTexts.size()).getContent());
                    // The publish time is turned into a string by concatenation before DateUtils
                    // formats it.
                    intent.putExtra("updatetime",DateUtils.formatDateTime(""+noticeBean.getRetMsg().get(noticePosition%noticeTexts.size()).getPublishtime()));
                    intent.putExtra("origin",noticeBean.getRetMsg().get(noticePosition%noticeTexts.size()).getPublishname());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Posts the device parameters, the location parameters and userId. The error listener does
     * nothing, so a failed request leaves the current texts in place.
     */
    private void loadNotices() {
        VolleyRequests.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/userReceiveInformThree.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId",user.getUserid());
                return locationParams;
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseNotices(((String) response));
            }

            public void parseNotices(String response) {
                Log.d("response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Cleared before parsing, so a new answer replaces the list, including the
                    // initial placeholder, instead of appending to it.
                    noticeTexts.clear();
                    // "00" is the success code here. Each entry's content becomes a scrolling
                    // line; its title is only used when the line is clicked.
                    if (obj.getString("retCode").equals("00")) {
                        noticeBean=GsonUtils.fromJson(response,ThreeNoticeBean.class);
                        for (int i=0;i<noticeBean.getRetMsg().size();i++){
                            noticeTexts.add(noticeBean.getRetMsg().get(i).getContent());
                        }
                    } else {
                        noticeTexts.add("暂无公告");
                    }
                } catch (Exception e) {
                    // A malformed body ends up here and can leave the list empty or partly filled;
                    // the check below then restores the placeholder.
                    e.printStackTrace();
                }
                // the scrolling text needs at least one entry
                if (noticeTexts.isEmpty()) {
                    noticeTexts.add("暂无公告");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    private void bindGridClicks() {
        brandGrid.setOnItemClickListener(itemClickListener);
    }

    /**
     * Requests the home page images for the user's college, sending collegeid with the location
     * parameters.
     */
    private void loadBannerImages() {
        VolleyRequests.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/backStageNews/selectHomePageImage?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("collegeid", String.valueOf(user.getCollgeid()));
                return locationParams;
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // An answer that comes after the user left (the fragment detached) builds nothing.
                if (getActivity() != null) {
                    parseBanners(((String)response));
                }

            }

            // Collects each image_url in order; the page order of the banner pager follows this
            // list.
            public void parseBanners(String response) {
                Log.d("response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    bannerImageUrls.clear();
                    // This endpoint reports success as "0", unlike the "00" used by the notice,
                    // remind and course endpoints.
                    if (obj.getString("retCode").equals("0")) {
                       JSONArray jsonArray=obj.getJSONArray("homePageImageList");
                        for(int i =0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                         bannerImageUrls.add(jsonObject.getString("image_url"));
                            Log.e("mace",jsonObject.getString("image_url"));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing failed; with no URLs the pager gets an empty adapter and
                // the static bannerImage stays visible.
                buildBannerViews();

                // A ticker thread is started each time a banner answer is handled; it keeps
                // running while scrolling is true. Because it starts after buildBannerViews,
                // bannerViews is already set when the first tick arrives.
                new Thread(){
                    @Override
                    public void run() {
                        while (scrolling){
                            SystemClock.sleep(3000);
                            // The view work is handed to scrollHandler, which was created on the
                            // thread that built the fragment, so the views are only touched there
                            // and not on this background thread.
                            scrollHandler.sendEmptyMessage(199);
                            Log.d("handler","handler执行");
                        }
                    }
                }.start();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Only used for teacherrole "1". When handleResponse accepts the reply and retCode is "00", it
     * reads countResign and countVacate from the first retMsg element and rebuilds the grid
     * adapter with them.
     */
    private void loadRemindCounts(){
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/queryRemindCount.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String body) {
                if (handleResponse(response)) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        if (obj.getString("retCode").equals("00")) {
                            JSONObject msgObj = obj.getJSONArray("retMsg").getJSONObject(0);
                            int resign = msgObj.getInt("countResign");
                            int vacate = msgObj.getInt("countVacate");
                            resignCount = resign;
                            vacateCount = vacate;

                            // The adapter is swapped through runOnUiThread so the grid is changed
                            // on the main thread whichever thread delivers the callback.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applyAdapter = new BrandAdapter(getActivity(), applyBeans,
                                            resignCount, vacateCount);
                                    brandGrid.setAdapter(applyAdapter);
                                }
                            });
                        } else {
                            // On a non-"00" code, retMsg is shown as the toast text.
                            showToast(obj.getString("retMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each 199 tick moves the notice forward one line and the banner pager to the next page.
     */
    android.os.Handler scrollHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==199){
                noticeScrollView.next();
                noticePosition++;
                noticeScrollView.setText(noticeTexts.get(noticePosition % noticeTexts.size()));
                // Skips paging when there are no banners, since a modulo by zero would throw;
                // pageIndex still advances.
                if (bannerViews.size() != 0) {
                    bannerPager.setCurrentItem(pageIndex % bannerViews.size());
                }
                pageIndex++;
            }
        }
    };


    /**
     * Fetches the current course before opening the tapped entry. On a "00" reply, retMsg is a
     * JSON string that is parsed again into a CourseBean and sent along with the ApplyBean. When
     * isResponseSuccess rejects the response, the user goes to HistoryActivity, with the sign
     * record endpoint passed as urlType.
     */
    public void openCourse(final int position) {
        //获取当前课程数据
        showProgressDialog("正在获取信息...");
        dataManager.sendRequest(new FormRequest() {
            @Override
            public String getUrl() {
                return "https://app.campus.example/sca-server/currentCourse.do?";
            }

            @Override
            public Map<String, String> getParams() {
                return putDeviceInfo(deviceParams);
            }

            @Override
            public Map<String, String> getFormData() {
                putLocationParams(locationParams);
                locationParams.put("userId", user.getUserid());
                return locationParams;
            }
        }, new ResponseCallback() {
            @Override
            public void onResponse(CommonResponse response, String body) {
                // Dismissed before the detach check, so the dialog is closed even when nothing is
                // opened.
                dismissProgressDialog();
                // An answer that comes after the user left (the fragment detached) opens nothing.
                if (getActivity() == null) {
                    return;
                }
                if (isResponseSuccess(response)) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        if (obj.getString("retCode").equals("00")) {
                            String courseInfo = obj.getString("retMsg");
                            JSONObject courseObj = new JSONObject(courseInfo);
                            CourseBean bean = CourseParser.parse(courseObj);

                            // position indexes applyBeans, the same list that backs the grid
                            // adapter, so it matches the tapped cell.
                            ApplyBean actiBean = applyBeans.get(position);

                            Intent intent = new Intent(getActivity(), actiBean.getActivity());
                            intent.putExtra("applyBean", actiBean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("courseBean", bean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            showToast(obj.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), HistoryActivity.class);
                    intent.putExtra("urlType", "https://app.campus.example/sca-server/signRecode.do?");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reloads the list from the application each time. Teachers with role "1" see the grid only
     * after loadRemindCounts answers; everyone else gets it immediately with zero counts.
     */
    public void loadApplyItems() {
        applyBeans = app.getApplyList();

        if (user.getTeacherrole().equals("1")) {
            loadRemindCounts();
        } else {
            applyAdapter = new BrandAdapter(getActivity(), applyBeans, 0, 0);
            brandGrid.setAdapter(applyAdapter);
        }
    }

    /**
     * Students (isteacher "0") tapping the first cell go through openCourse. Every other tap opens
     * the entry's activity, or FindJobActivity when the entry has none.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (user.getIsteacher().equals("0") && position == 0) {
                openCourse(position);
            } else {
                ApplyBean actiBean = applyBeans.get(position);

                if(actiBean.getActivity()!=null){
                    Intent intent = new Intent(getActivity(), actiBean.getActivity());
                    intent.putExtra("applyBean", actiBean);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getActivity(), FindJobActivity.class));
                }


            }

        }
    };

    /**
     * For each URL, inflates an advertise_item and loads the image with Glide, using the default
     * avatar both while loading and on error. The page added is the LinearLayout wrapper around
     * the image, not the ImageView itself.
     */
    public void buildBannerViews() {
        bannerViews = new ArrayList<View>();

        for (int i = 0; i <bannerImageUrls.size(); i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.advertise_item, null);
            LinearLayout imagelayout = (LinearLayout) view.findViewById(R.id.advertise_item2);
            ImageView adImage = (ImageView) view.findViewById(R.id.advertise_item);
            Glide.with(this).load(bannerImageUrls.get(i)).placeholder(R.drawable.em_default_avatar).error(R.drawable.em_default_avatar).into(adImage);
            bannerViews.add(imagelayout);
        }

        bannerAdapter = new GuidePageAdapter(getActivity(), bannerViews);
        bannerPager.setAdapter(bannerAdapter);
        // The static banner image is hidden only when at least one URL arrived; otherwise it stays
        // as the fallback.
        if (bannerImageUrls.size() != 0) {
            bannerImage.setVisibility(View.GONE);
        }
        bannerPager.setVisibility(View.VISIBLE);

        //底部导航点
        navDots = new ImageView[bannerViews.size()];
        for (int i = 0; i < bannerViews.size(); i++) {
            navDot = new ImageView(getActivity());
            // Each dot is 9 by 9 pixels with 10 px side and 5 px top and bottom margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(9, 9);
            params.setMargins(10, 5, 10, 5);
            navDot.setLayoutParams(params);
            navDots[i] = navDot;
            // The first dot gets banner_nav_normal and the rest banner_nav_active, the same scheme
            // onPageSelected uses for the selected page and the others.
            if (i == 0) {
                navDots[i]
                        .setBackgroundResource(R.drawable.banner_nav_normal);
            } else {
                navDots[i]
                        .setBackgroundResource(R.drawable.banner_nav_active);
            }
            dotContainer.addView(navDots[i]);
        }
        bannerPager.setOnPageChangeListener(pageChangeListener);
    }


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int page) {
            currentPage.getAndSet(page);

            for (int i = 0; i < navDots.length; i++) {
                navDots[i].setBackgroundResource(R.drawable.banner_nav_normal);
                if (page == i)
                    continue;
                navDots[i].setBackgroundResource(R.drawable.banner_nav_active);
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("onPause","onActivityCreated");
        // When the saved state carries isConflict, nothing below runs, so no views are bound and
        // no requests are sent.
        if (savedInstanceState != null
                && savedInstanceState.getBoolean("isConflict", false))
            return;

        app = DemoApplication.getInstance();
        // The views are looked up before initNotice and loadApplyItems because both use them.
        titleBar= (EaseTitleBar) getView().findViewById(R.id.easeTitleBar_apply);
        titleBar.setBackgroundColor(getResources().getColor(R.color.new_bgcolor));
        bannerPager = (ViewPager) getView().findViewById(R.id.vp_advertise);
        dotContainer = (ViewGroup) getView().findViewById(R.id.rounddot);
        brandGrid = (GridView) getView().findViewById(R.id.gv_brand);
        bannerImage = (ImageView) getView().findViewById(R.id.iv_banner);
        initNotice();

        // Teachers whose role number is above 2 get the leader panel instead of part_appply.
        // Integer.valueOf throws NumberFormatException if the role is not numeric.
        if(!user.getIsteacher().equals("0")){
            if (Integer.valueOf(user.getTeacherrole()) > 2){
                getView().findViewById(R.id.part_appply).setVisibility(View.GONE);
                getView().findViewById(R.id.leader_apply).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.leadersign).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Role "5" opens HoleSchoolSignList, "4" opens YuanSchoolSignList, and "3"
                        // opens XiSchoolSignList.
                        Intent intent = null;
                        if(user.getTeacherrole().equals("5")){
                            intent = new Intent(getActivity(), HoleSchoolSignList.class);
                        }else if(user.getTeacherrole().equals("4")){
                            intent = new Intent(getActivity(), YuanSchoolSignList.class);
                        }else if(user.getTeacherrole().equals("3")){
                            intent = new Intent(getActivity(), XiSchoolSignList.class);
                        }
                        startActivity(intent);
                    }
                });

                getView().findViewById(R.id.market).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),NewMarket.class);
                        startActivity(intent);
                    }
                });
                getView().findViewById(R.id.school).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),SchoolSeasonActivity.class);
                        startActivity(intent);
                    }
                });
                getView().findViewById(R.id.noticeact).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),Notice.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // The grid click listener is bound before the grid is filled; the banner request goes out
        // last.
        bindGridClicks();
        loadApplyItems();
        loadBannerImages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid whenever the fragment resumes; on the first show this repeats the
        // loadApplyItems call made in onActivityCreated.
        loadApplyItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the ticker loop; the thread finishes after its current sleep and check.
        scrolling = false;
    }

}
