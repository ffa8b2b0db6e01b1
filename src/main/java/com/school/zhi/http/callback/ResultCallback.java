/*
 * Adds delivery of parsed data with its raw text, plus an error hook.
 */
package com.school.zhi.http.callback;

public interface ResultCallback extends Callback {

	public void onData(Object body, String raw);

	public void onError(Exception e);

}
