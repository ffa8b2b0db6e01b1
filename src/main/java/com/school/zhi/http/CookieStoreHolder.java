/*
 * Keeps one process-wide CookieStore in a static field, so cookies taken from one
 * DefaultHttpClient can be put on the next. restoreCookies does nothing until saveCookies has
 * stored a store.
 */
package com.school.zhi.http;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;

public class CookieStoreHolder {

	public static CookieStore cookieStore = null;

	/*
	 * 还原Cookie
	 */
	public static void restoreCookies(DefaultHttpClient httpClient) {
		if (cookieStore != null) {
			httpClient.setCookieStore(cookieStore);
		}
	}

	/*
	 * 保存Cookie
	 */
	public static CookieStore saveCookies(DefaultHttpClient httpClient) {
		cookieStore = httpClient.getCookieStore();
		return cookieStore;
	}

	static String tokenA = null;
	static String tokenB = "";
	static String tokenC = null;
}
