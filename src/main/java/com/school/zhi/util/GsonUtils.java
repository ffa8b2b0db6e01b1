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
	public static <T> T fromJson(String jsonStr, Class<T> t) {
		T t1 = null;
		if (gson != null) {

			try {
				t1 = gson.fromJson(jsonStr, t);
				return t1;
			} catch (JsonSyntaxException jse) {

			}
		}
		return t1;
	}
}
