/*
 * Base listener that receives a request's exception or its numeric status code.
 */
package com.school.zhi.http.callback;

public interface Callback {
	public void onFailure(Exception e);

	public void onStatus(int statusCode);
}
