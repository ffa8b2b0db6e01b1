/*
 * Routes an HttpURLConnection reply. On 200 it passes the body stream and the connection to
 * onStream and closes the stream once onStream returns, so the callback must finish reading inside
 * that call. Any other code goes to onStatus, and IOExceptions from getResponseCode reach the
 * caller.
 */
package com.school.zhi.http;

import com.school.zhi.http.callback.StreamCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ResponseDispatcher {
	protected final static void handleResponse(
			final HttpURLConnection connection, StreamCallback callback)
			throws IOException {
		switch (connection.getResponseCode()) {
		case HttpURLConnection.HTTP_OK:
			connection.getContentEncoding();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();

			callback.onStream(in, connection);

			if (in != null)
				in.close();
			break;
		default:
			callback.onStatus(connection.getResponseCode());
			break;
		}

	}

}
