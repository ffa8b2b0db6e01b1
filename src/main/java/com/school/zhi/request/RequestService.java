package com.school.zhi.request;

import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.request.HeaderRequest;
import com.school.zhi.request.dispatch.RequestDispatcher;
import com.school.zhi.request2.RequestManagerHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The screens' request service (their dataManager), over the shared dispatcher of
 * RequestManagerHolder. The callback runs on the worker thread of the request.
 */
public class RequestService {
	private static RequestService instance;

	public static synchronized RequestService getInstance() {
		if (instance == null) {
			instance = new RequestService();
		}
		return instance;
	}

	/**
	 * The url and both maps are read here, on the calling thread, and copied: screens refill the
	 * same maps for their next request while this one is still running.
	 */
	public void sendRequest(FormRequest formRequest, ResponseCallback callback) {
		final String url = formRequest.getUrl();
		final Map<String, String> formData = copy(formRequest.getFormData());
		final Map<String, String> params = copy(formRequest.getParams());
		dispatcher().requestData(new FormRequest() {

			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public Map<String, String> getParams() {
				return params;
			}

			@Override
			public Map<String, String> getFormData() {
				return formData;
			}
		}, callback);
	}

	public void uploadFile(HeaderRequest headerRequest, File file, ResponseCallback callback) {
		dispatcher().uploadFile(headerRequest, file, callback);
	}

	private RequestDispatcher dispatcher() {
		return RequestManagerHolder.getInstance();
	}

	private static Map<String, String> copy(Map<String, String> map) {
		return map == null ? null : new HashMap<String, String>(map);
	}
}
