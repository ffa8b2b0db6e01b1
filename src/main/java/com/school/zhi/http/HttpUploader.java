/*
 * Builds the multipart/form-data body by hand on a background thread: the text parts first, then
 * the file part streamed in 4096-byte chunks, then the closing boundary. Only after that does it
 * hand the open connection to ResponseDispatcher.handleResponse. Any exception from opening,
 * writing or the dispatcher goes to callback.onFailure. The finally block disconnects whenever a
 * connection was opened.
 */
package com.school.zhi.http;

import com.school.zhi.http.callback.StreamCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Multipart POST of one file. The params become text parts, the headers HTTP headers, and the file
 * goes as the part named fileFieldName. It runs on its own thread and ends in
 * ResponseDispatcher.handleResponse, so the callback is called on that thread.
 */
public class HttpUploader {

	/**
	 * Returns at once. The result comes only through callback, and url, fileFieldName and file are
	 * read later on the worker thread.
	 */
	public static void upload(final String url, Map<String, String> params,
			Map<String, String> headers, final String fileFieldName, final File file,
			final StreamCallback callback) {
		// Copied here because the caller refills its maps for its next request.
		final Map<String, String> fields = params == null ? new HashMap<String, String>()
				: new HashMap<String, String>(params);
		final Map<String, String> requestHeaders = headers == null ? new HashMap<String, String>()
				: new HashMap<String, String>(headers);
		// Each call starts its own new thread; nothing limits how many uploads run at the same
		// time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					// The body is split on this boundary, so it must not occur inside a field
					// value or the file bytes. It is built from the current time in milliseconds.
					String boundary = "----SchoolUpload" + System.currentTimeMillis();
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(30000);
					connection.setReadTimeout(30000);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Accept", "application/json");
					// The Content-Type header and the body use the same boundary. The caller's
					// headers are set after this line, so a caller header named Accept or
					// Content-Type replaces these values.
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					for (Entry<String, String> entry : requestHeaders.entrySet()) {
						connection.setRequestProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
					}

					// getOutputStream connects, and request properties can no longer be changed
					// after that, so every header must be set above.
					OutputStream out = connection.getOutputStream();
					for (Entry<String, String> entry : fields.entrySet()) {
						// Each text part is the boundary line, a Content-Disposition line, an
						// empty line, then the value. A null value is sent as an empty part.
						write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
								+ entry.getKey() + "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
					}
					// Picks the type from the file name's extension, for example "a.png" gives
					// "image/png". An unknown extension gives null, which is sent as
					// application/octet-stream.
					String type = URLConnection.guessContentTypeFromName(file.getName());
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ fileFieldName + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
							+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
					InputStream in = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
					in.close();
					// The leading CRLF ends the file data; "--boundary--" then closes the body.
					write(out, "\r\n--" + boundary + "--\r\n");
					out.flush();
					out.close();

					ResponseDispatcher.handleResponse(connection, callback);
				} catch (Exception e) {
					// Like a success, a failure is reported on the worker thread.
					callback.onFailure(e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Text is sent as UTF-8 bytes, so non-ASCII field values and file names go out as UTF-8.
	 */
	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
