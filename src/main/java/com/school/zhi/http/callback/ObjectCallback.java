package com.school.zhi.http.callback;

/**
 * Delivers the parsed body together with the raw text it was parsed from.
 */
public interface ObjectCallback extends Callback {
	/**
	 * @param body
	 *            解析结果
	 * @param raw
	 *            原始结果
	 */
	public void onData(Object body, String raw);

}
