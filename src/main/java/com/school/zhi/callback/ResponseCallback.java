package com.school.zhi.callback;

import com.school.zhi.http.CommonResponse;
import com.school.zhi.http.callback.ObjectCallback;
import com.school.zhi.http.callback.ResultCallback;

/**
 * Callback of one request sent through RequestService. Every outcome ends in onResponse, on the
 * worker thread that ran the request: the parsed answer with its raw body, or a null response with
 * a short message when the request failed, so that a screen always closes its progress dialog.
 */
public abstract class ResponseCallback implements ResultCallback, ObjectCallback {

	public abstract void onResponse(CommonResponse response, String raw);

	@Override
	public void onData(Object body, String raw) {
		onResponse((CommonResponse) body, raw);
	}

	@Override
	public void onFailure(Exception e) {
		onResponse(null, String.valueOf(e));
	}

	@Override
	public void onError(Exception e) {
		onResponse(null, String.valueOf(e));
	}

	@Override
	public void onStatus(int statusCode) {
		onResponse(null, "HTTP " + statusCode);
	}
}
