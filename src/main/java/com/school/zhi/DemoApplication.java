/*
 * Sets up the app process and builds the feature entries shown to the signed-in user. onCreate
 * stores this object in static fields, then initialises the API client, the request service and
 * the location service and starts the location service. It then sets up push messaging, crash
 * reporting and layout scaling. Feature entries are ApplyBean objects built from parallel arrays
 * of titles, icons and activity classes. Students get their six entries followed by the notice
 * entries, while teachers get a role-dependent subset followed by a market entry.
 */
package com.school.zhi;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.school.zhi.request.RequestService;
import com.school.zhi.domain.ApplyBean;
import com.school.zhi.domain.UserBean;
import com.school.zhi.service.LocationService;
import com.school.zhi.ui.SplashActivity;
import com.school.zhi.ui.apply.student.FindActivity;
import com.school.zhi.ui.apply.student.HistoryActivity;
import com.school.zhi.ui.apply.student.LeaveActivity;
import com.school.zhi.ui.apply.student.LostGoodsList;
import com.school.zhi.ui.apply.student.NewMarket;
import com.school.zhi.ui.apply.student.Notice;
import com.school.zhi.ui.apply.student.SchoolSeasonActivity;
import com.school.zhi.ui.apply.student.SignActivity;
import com.school.zhi.ui.apply.teacher.LeaveList;
import com.school.zhi.ui.apply.teacher.ReSignList;
import com.school.zhi.ui.apply.teacher.SignList;
import com.school.zhi.ui.apply.teacher.TiaokeList;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.ArrayList;
import java.util.List;

public class DemoApplication extends Application {

	/**
	 * Set to this object in onCreate; null until that runs.
	 */
	public static Context appContext;
	AppContext apiClient;
	private static DemoApplication instance;
	private UserBean user;
	private RequestService requestService;
	public final String PREF_USERNAME = "username";
	/**
	 * The arrays in each group are parallel: index i of the titles, icons and activities describes
	 * one entry. The build loops index all three with the same i, so their lengths must match.
	 */
	private String[] studentTitles = { "签到","请假","补签","找Ta","开学季","集市"};
	/**
	 * Teacher roles 1 and 2 get all six of these entries; roles above 2 get only indexes 4 and 5.
	 */
	private String[] teacherTitles = { "看签到","查补签","批请假","调课","通知公告","校园风采"};
	private String[] noticeTitles = { "通知公告","失物招领","找工作"};
	private int[] studentIcons = { R.drawable.main_icon_sign, R.drawable.main_icon_leave,
			R.drawable.main_icon_addsign, R.drawable.main_icon_find,
			R.drawable.main_icon_school_season,
			R.drawable.main_icon_market };
	private int[] teacherIcons = { R.drawable.main_icon_sign, R.drawable.main_icon_addsign, R.drawable.main_icon_leave,
			R.drawable.tiaoke,
			R.drawable.main_icon_tongzhi,
			R.drawable.main_icon_school_season,
			};
	private int[] noticeIcons = { R.drawable.main_icon_tongzhi,
			R.drawable.main_icon_findwu,
			R.drawable.main_icon_findwork,
			};

	private Class<?>[] studentActivities = {SignActivity.class,LeaveActivity.class,
			HistoryActivity.class, FindActivity.class, SchoolSeasonActivity.class, NewMarket.class };
	private Class<?>[] teacherActivities = {SignList.class,ReSignList.class,LeaveList.class,
			TiaokeList.class, Notice.class, SchoolSeasonActivity.class };
	private Class<?>[] noticeActivities = {Notice.class,LostGoodsList.class,null};
	private List<ApplyBean> applyList;
	private List<ApplyBean> noticeList;

	/**
	 * Normally returns the object that onCreate stored.
	 */
	public static DemoApplication getInstance() {
		if (instance == null) {
			instance = new DemoApplication();
		}
		return instance;
	}
	public static void stopLocationService(){
		LocationService.getInstance().stopLocation();
	}
	public static Context getContext() {
		return appContext;
	}

	/**
	 * The lists are rebuilt here, so getApplyList returns this user's list right after this call.
	 * Notices are built first because the student list appends noticeList.
	 */
	public void setUser(final UserBean user) {
		this.user = user;
		buildNoticeList();
		buildApplyList();
	}

	LocationService locationService;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
	/**
	 * apiClient.init receives appContext, so onCreate sets appContext before calling this. The
	 * location service is started last, after its singleton has been fetched.
	 */
	public void initServices() {
		apiClient = AppContext.getInstance();
		apiClient.init(appContext);
		requestService = RequestService.getInstance();
		locationService = LocationService.getInstance();
		startLocationService();
	}
	/**
	 * The intent names the service only by its action, so setPackage limits it to this app; newer
	 * platform releases reject implicit service intents.
	 */
	public void startLocationService(){
		Intent intent = new Intent();
        intent.setAction("com.school.zhi.service.LocationService");
        intent.setPackage(this.getPackageName());
        startService(intent);
	}
	public RequestService getRequestService() {
		return requestService;
	}

	/**
	 * Falls back to the API client's current user when none was set, and starts a new list on each
	 * call. For students, noticeList must already be built, because it is appended. A student gets
	 * 6 + 3 = 9 entries. A teacher with role 1 gets the six teacher entries plus market, 7 in all,
	 * and role 2 gets the same 7 with entry 2 renamed. Role 3 or higher gets entries 4 and 5 plus
	 * market, 3 in all. Role 0 gets only market, and an isteacher value other than "0" or "1"
	 * leaves the list empty.
	 */
	public void buildApplyList() {
		if (user == null) {
			user = getClient().getCurrentUser();
		}
		applyList = new ArrayList<ApplyBean>();
		applyList.clear();

		if (user.getIsteacher().equals("0")) {
			for (int i = 0; i < studentActivities.length; i++){
				ApplyBean apply = new ApplyBean();
				apply.setBid(i);
				apply.setName(studentTitles[i]);
				apply.setContent(studentTitles[i] + "content");
				apply.setAppIcon(studentIcons[i]);
				apply.setActivity(studentActivities[i]);
				applyList.add(apply);
			}
			applyList.addAll(noticeList);
		} else if (user.getIsteacher().equals("1")){
			for (int i = 0; i < teacherActivities.length; i++) {
				// The role string is parsed with Integer.valueOf on every pass, so a non-numeric
				// role throws NumberFormatException.
				if (Integer.valueOf(user.getTeacherrole()) > 2){
					if (i > 3){		
						ApplyBean apply = new ApplyBean();
						apply.setBid(i);
						apply.setName(teacherTitles[i]);
						apply.setContent(teacherTitles[i] + "content");
						apply.setAppIcon(teacherIcons[i]);
						apply.setActivity(teacherActivities[i]);
						applyList.add(apply);
					}
				}else{
					if (Integer.valueOf(user.getTeacherrole()) == 2 || Integer.valueOf(user.getTeacherrole()) == 1){
						ApplyBean apply = new ApplyBean();
						apply.setBid(i);
						apply.setName(teacherTitles[i]);
						// The non-short-circuit & evaluates both sides, which gives the same
						// result as && here because both sides are plain comparisons; only role 2
						// gets entry 2 renamed.
						if(i==2 & Integer.valueOf(user.getTeacherrole())==2)
							apply.setName("看请假");
						apply.setContent(teacherTitles[i] + "content");
						apply.setAppIcon(teacherIcons[i]);
						apply.setActivity(teacherActivities[i]);
						applyList.add(apply);
					}
				}
			}
			// Added in every teacher branch, so even a role that matches no loop case still gets
			// the market entry.
			applyList.add(buildMarketItem());

		}
	}

	
	/**
	 * Copies the student market entry at index 5 and keeps bid 5, so teachers open the same
	 * activity that students use.
	 */
	public ApplyBean buildMarketItem() {
		ApplyBean apply = new ApplyBean();
		apply.setBid(5);
		apply.setName(studentTitles[5]);
		apply.setContent(studentTitles[5] + "content");
		apply.setAppIcon(studentIcons[5]);
		apply.setActivity(studentActivities[5]);
		return apply;
	}
	public List<ApplyBean> getApplyList() {
		return applyList;
	}
	
	/**
	 * Replaces noticeList with a new list of the three notice entries, with bids 0 to 2. An
	 * applyList built earlier keeps the entries it already copied.
	 */
	public void buildNoticeList() {
		noticeList = new ArrayList<ApplyBean>();
		for (int i = 0; i < noticeTitles.length; i++) {
			ApplyBean apply = new ApplyBean();
			apply.setBid(i);
			apply.setName(noticeTitles[i]);
			apply.setContent(noticeTitles[i] + "content");
			apply.setAppIcon(noticeIcons[i]);
			apply.setActivity(noticeActivities[i]);
			noticeList.add(apply);
		}
		
	}
	public UserBean getUserBean() {
		return user;
	}

	public AppContext getClient() {
		return apiClient;
	}

	/**
	 * 重启应用到启动界面
	 */
	public void restartApp() {
		// Schedules the splash screen through an alarm held by the system and then ends the
		// process, so the alarm relaunches the app after the exit.
		Intent intent = new Intent(getContext(), SplashActivity.class);
		PendingIntent restartIntent = PendingIntent.getActivity(getContext(),
				123456, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

		AlarmManager mgr = (AlarmManager) getContext().getSystemService(
				Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
				restartIntent); // 100毫秒钟之后启动应用

		System.exit(0);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static fields are set before initServices, which passes appContext to the API
		// client.
		appContext = this;
		instance = this;

		initServices();

		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush


		// 初始化 Bugly 崩溃上报
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		
		//初始化autolayout
		AutoLayoutConifg.getInstance().useDeviceSize();
	};
}
