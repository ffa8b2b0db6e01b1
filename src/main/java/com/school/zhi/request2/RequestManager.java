package com.school.zhi.request2;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.HttpGetRequest;
import com.school.zhi.http.callback.HttpCallback;
import com.school.zhi.http.callback.ResultCallback;
import com.school.zhi.http.request.FormRequest;

import org.apache.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class RequestManager {
	

	public HttpCallback createCallback(final ResultCallback callback) {
		return new HttpCallback() {

			@Override
			public void onStatus(int code) {
				callback.onStatus(code);
			}

			@Override
			public void onSuccess(String data, HttpResponse response) {
				parseResponse(data, callback);
			}

			@Override
			public void onError(Exception e) {
				callback.onError(e);
			}

			@Override
			public void onFailure(Exception e) {
				callback.onFailure(e);
			}
		};
	}
	
	/**
	 * Each call starts its own thread. The wrapper from createCallback forwards events without
	 * switching threads. The url and both maps are read and copied before, on the calling thread:
	 * screens refill the same maps for their next request while this one is still running. Each
	 * call has its own HttpGetRequest, which keeps the request it runs in its fields.
	 */
	public void request(final FormRequest formRequest, final ResultCallback callback) {
		final String url = formRequest.getUrl();
		final Map<String, String> formData = copy(formRequest.getFormData());
		final Map<String, String> params = copy(formRequest.getParams());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				new HttpGetRequest().executeGet(url, formData, params, createCallback(callback));
			}
		}).start();
	}

	private static Map<String, String> copy(Map<String, String> map) {
		return map == null ? null : new HashMap<String, String>(map);
	}
	

	/**
	 * The whole body is logged. A JSON error, or any exception thrown by onData, is reported
	 * through onFailure.
	 */
	public  void parseResponse( String data, ResultCallback callback) {
		try {
			Log.d("json:", data);
			CommonResponse response = new Gson().fromJson(data, CommonResponse.class);
			callback.onData(response, data);
		} catch (Exception e) {
			e.printStackTrace();

			callback.onFailure(e);
		}
	}

}
