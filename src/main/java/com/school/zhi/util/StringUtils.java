package com.school.zhi.util;

public class StringUtils {
	/**
	 * 判断字符串是否为 null 或空
	 * 
	 * @return true if input is null or 0-length
	 */
	public static final boolean isEmpty(String text) {
		return ((text == null) || (text.length() <= 0) || text.equals("")) ? true
				: false;
	}
}
