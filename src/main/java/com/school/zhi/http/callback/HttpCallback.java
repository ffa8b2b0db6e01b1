package com.school.zhi.http.callback;

import org.apache.http.HttpResponse;

/**
 * Adds a text-body success path, plus an onError separate from the inherited onFailure.
 */
public interface HttpCallback extends Callback {
	/**
	 * @param result
	 *            响应内容
	 * @param response
	 *            HTTP响应
	 */
	public void onSuccess(String result, HttpResponse response);

	public void onError(Exception e);
}
