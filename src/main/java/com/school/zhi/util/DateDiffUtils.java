/*
 * Counts the whole days between two yyyy-MM-dd strings by parsing both, subtracting their epoch
 * milliseconds and dividing by one day.
 */
package com.school.zhi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateDiffUtils {

	/**
	 * 返回两个日期之间相差的天数
	 */
	public static int daysBetween(String date1, String date2)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(date1));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(date2));
		long time2 = cal.getTimeInMillis();
		// Integer division truncates toward zero. Date2 four days after date1 gives 4, and date2
		// earlier than date1 gives a negative count.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);
		return Integer.parseInt(String.valueOf(between_days));
	}
}
