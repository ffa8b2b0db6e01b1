package com.school.zhi.request;

import com.school.zhi.callback.ResponseCallback;
import com.school.zhi.http.request.FormRequest;
import com.school.zhi.http.request.HeaderRequest;
import com.school.zhi.request.dispatch.RequestDispatcher;
import com.school.zhi.request2.RequestManagerHolder;

import java.io.File;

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

	public void sendRequest(FormRequest formRequest, ResponseCallback callback) {
		dispatcher().requestData(formRequest, callback);
	}

	public void uploadFile(HeaderRequest headerRequest, File file, ResponseCallback callback) {
		dispatcher().uploadFile(headerRequest, file, callback);
	}

	private RequestDispatcher dispatcher() {
		return RequestManagerHolder.getInstance();
	}
}
