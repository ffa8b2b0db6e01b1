/*
 * A Request that also supplies header names mapped to their values.
 */
package com.school.zhi.http.request;

import java.util.Map;

public interface HeaderRequest extends Request {

	public Map<String, String> getHeaders();

}
