/*
 * Caches device and app details in public static fields. Each getter queries the platform only
 * while its cache is null or empty, then returns the cached value.
 */
package com.school.zhi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	/**
	 * These caches are public and mutable, so anything that writes them changes what later getter
	 * calls return.
	 */
	public static String deviceModel = "";
	public static String systemVersion = "";
	public static String appVersionName = "";
	public static String imei = "";
	public static String phoneNumber = "";
	public static String imsi = "";

	public final static String getSystemVersion() {
		if (systemVersion == null || systemVersion.equals("")) {
			systemVersion = "Android " + Build.VERSION.RELEASE;
		}
		return systemVersion;
	}

	/**
	 * A null Context returns an empty string without touching the cache.
	 */
	public static final String getPhoneNumber(Context c) {
		if (c == null)
			return "";
		if (phoneNumber == null || phoneNumber.equals("")) {
			TelephonyManager tm = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = tm.getLine1Number();
			// A line number reported as "0" is stored as empty, so the next call asks the
			// TelephonyManager again.
			if (phoneNumber != null && phoneNumber.equals("0")) {
				phoneNumber = "";
			}
		}
		return phoneNumber;
	}

	/**
	 * Returns a three-element array holding versionName, versionCode as text, and packageName. All
	 * three are null if the package lookup fails.
	 */
	public static String[] getAppInfo(Activity activity) {
		String versionName = null;
		String versionCode = null;
		String packageName = null;

		PackageManager packageManager = activity.getPackageManager();

		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(activity.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packInfo != null) {
		 versionName = packInfo.versionName;
		 versionCode = packInfo.versionCode + "";
		 packageName = packInfo.packageName;
		}
		String[] appinfo = { versionName, versionCode, packageName };
		return appinfo;
	}

	public final static String getDeviceModel() {
		if (deviceModel == null || deviceModel.equals("")) {
			deviceModel = Build.MODEL;
		}
		return deviceModel;
	}

	public final static String getImei(Context c) {
		if (c == null) {
			return "";
		}
		if (imei == null || imei.equals("")) {
			TelephonyManager telephonyManager = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null device ID stays null in the cache, so every later call queries again.
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}

	public final static String getImsi(Context c) {
		if (c == null) {
			return "";
		}
		if (imsi == null || imsi.equals("")) {
			TelephonyManager telephonyManager = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();
		}
		return imsi;
	}

}
