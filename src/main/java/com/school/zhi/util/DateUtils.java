/*
 * Static date helpers that format the current time, or dates derived from it, in the default time
 * zone. They also parse epoch-millisecond strings and work out the start of the current school
 * term. Each call builds its own SimpleDateFormat.
 */
package com.school.zhi.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * 获取当前日期 yyyy-MM-dd
	 */
	public static String getToday() {
		String str = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		str = formatter.format(date);
		return str;
	}

	/**
	 * 通过当前时间获取 n 天后的时间 yyyy-MM-dd HH-mm-ss
	 */
	public static String getDateAfterDays(int dayscount) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String dateStr = sdf.format(new Date());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

		Date nowDate;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_MONTH, dayscount);
		nowDate = new Date(); // 获取当前日期
		nowDate = calendar.getTime();

		return format.format(nowDate);
	}

	/**
	 * Keeps only the text before the first space, so a date-time string becomes its date part. The
	 * fixed literal date in the check is returned as an empty string.
	 */
	public static String trimDate(String startTime) {
		String datetime = startTime;
		if (datetime.indexOf(" ") != -1) {
			datetime = datetime
					.substring(0, datetime.indexOf(" "));
		}
		if(datetime.equals("1900-01-01")){
			datetime = "";
		}
		return datetime;
	}
	
	/**
	 * 日期加 天数
	 */
	public static String addDays(String datestring, int dayscount) {
		String strreturn = "";
		try {
			// Hyphens become slashes so that the Date(String) constructor can parse the value. Any
			// parse failure, or a null input, is caught and yields an empty string.
			datestring = datestring.replaceAll("-", "/");
			Date date = new Date(datestring);
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate(),
					date.getHours(), date.getMinutes(), date.getSeconds());
			calendar.add(Calendar.DAY_OF_MONTH, dayscount);
			date = calendar.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			strreturn = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			strreturn = "";
		}
		return strreturn;
	}
	/**
	 * 通过当前时间获取一年后的时间 yyyy-MM-dd HH-mm-ss
	 */
	public static String getDateAfterYear() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String dateStr = sdf.format(new Date());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

		Date nowDate;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_MONTH, 365);
		nowDate = new Date(); // 获取当前日期
		nowDate = calendar.getTime();

		return format.format(nowDate);
	}

	/**
	 * 按 next 取本周相关日期：1 为本周一，0 为本周日，其他为上周日
	 */
	public static String getWeekDate(int next) {
		String strreturn = "";

		try {
			Date date = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate(),
					date.getHours(), date.getMinutes(), date.getSeconds());
			// 周日算作本周第 7 天
			int day = date.getDay() == 0 ? 7 : date.getDay();
			if (next == 1) {
				calendar.add(Calendar.DAY_OF_MONTH, -(day - 1));
			} else if (next == 0) {
				calendar.add(Calendar.DAY_OF_MONTH, 7 - day);
			} else {
				calendar.add(Calendar.DAY_OF_MONTH, -day);
			}

			date = calendar.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			strreturn = sdf.format(date);
			strreturn = trimDate(strreturn);

		} catch (Exception e) {
			e.printStackTrace();

		}
		return strreturn;
	}
	
	/**
	 * The input must be epoch milliseconds as decimal text. A non-numeric value throws
	 * NumberFormatException, while null or empty returns an empty string.
	 */
	public static String formatDateTime(String time) {
		if (time == null || time.equals("")) {
			return ""; 
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Long value = Long.parseLong(time);
			String d = format.format(new Date(value));  
			System.out.println(d);  
			return d;
		}
	}
	
	/**
	 * 返回每月中的第几天
	 */
	public static int getDayOfMonth(){
		Date date=new Date();
		return date.getDate();
	}
	
	
	/**
	 * 本学期第一天 yyyy-MM-dd：春季学期从 3 月 1 日起，秋季学期从 9 月 1 日起（1、2 月属上一年的秋季学期）
	 */
	public static String getTermStart() {
		Calendar calendar = Calendar.getInstance();
		// January and February belong to the autumn term that began in the previous year. From
		// March to August the term starts on the first of March, and otherwise on the first of
		// September.
		int month = calendar.get(Calendar.MONTH);
		if (month < Calendar.MARCH) {
			calendar.add(Calendar.YEAR, -1);
		}
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month >= Calendar.MARCH && month < Calendar.SEPTEMBER ? Calendar.MARCH : Calendar.SEPTEMBER);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	public static String formatDate(String time) {
		if (time == null || time.equals("")) {
			return ""; 
		} else {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Long value = Long.parseLong(time);
			String d = format.format(new Date(value));  
			System.out.println(d);  
			return d;
		}
	}


}
