package com.school.zhi.http.callback;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Hands over the raw body stream together with the connection that produced it.
 */
public interface StreamCallback extends Callback {
	/**
	 * @param stream
	 *            资源流
	 * @param connection
	 *            执行的链接
	 */
	public void onStream(InputStream stream, HttpURLConnection connection);
}
