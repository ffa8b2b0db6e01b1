/*
 * Wraps a single shared Gson instance, created once when the class loads, for turning JSON into
 * objects.
 */
package com.school.zhi.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtils {
	private static Gson gson = null;
	static {
		if (gson == null) {
			gson = new Gson();
		}
	}

	// 转成bean
	public static <T> T fromJson(String jsonStr, Class<T> classOfT) {
		T bean = null;
		if (gson != null) {

			try {
				bean = gson.fromJson(jsonStr, classOfT);
				return bean;
			} catch (JsonSyntaxException jse) {

			}
		}
		return bean;
	}
}
