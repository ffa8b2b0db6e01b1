/*
 * Dispatches the app's requests. Form requests run on the inherited thread-per-call path. File
 * uploads go through HttpUploader, and the response stream is read into a string and parsed into a
 * CommonResponse for the ObjectCallback.
 */
package com.school.zhi.request2;

import android.util.Log;

import com.google.gson.Gson;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.HttpUploader;
import com.school.zhi.http.callback.ObjectCallback;
import com.school.zhi.http.callback.ResultCallback;
import com.school.zhi.http.callback.StreamCallback;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.request.HeaderRequest;
import com.school.zhi.request.dispatch.RequestDispatcher;
import com.school.zhi.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class UploadManager extends RequestManager implements RequestDispatcher{
	
	@Override
	public void uploadFile(HeaderRequest headerRequest, File file,
			final ObjectCallback callback) {
		// The file is always sent under the part name photo, together with the request's params
		// and headers.
		HttpUploader.upload(headerRequest.getUrl(), headerRequest.getParams(), headerRequest.getHeaders(), "photo", file,
				new StreamCallback() {

					@Override
					public void onStatus(int status) {

						if (callback != null) {
							callback.onStatus(status);
						}

					}

					@Override
					public void onStream(InputStream stream,
							HttpURLConnection connection) {

						final String data = StreamUtils
								.readStreamToString(stream);

						Log.i("********", "******json:" + data);
						// A null or empty body is reported as a failure with a
						// NullPointerException instead of being parsed.
						if (data != null && data.length() > 0
								) {
							parseJson(data, callback, 0);
						} else if (callback != null) {
							callback.onFailure(new NullPointerException());
						}
					}

					@Override
					public void onFailure(Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onFailure(e);
						}
					}
				});
	}

	/**
	 * Gson parse errors go to onFailure instead of leaving the stream callback; onData receives
	 * both the parsed object and the raw JSON.
	 */
	public  void parseJson( String json,  ObjectCallback callback, long time) {
		try {
			CommonResponse response = new Gson().fromJson(
					json, CommonResponse.class);

			callback.onData(response, json);
		} catch (Exception e) {
			e.printStackTrace();

			callback.onFailure(e);
		}
	}

	@Override
	public void requestData(FormRequest formRequest, ResultCallback callback) {
		request(formRequest, callback);
	}
}
