/*
 * Describes an outgoing request by its target URL and string-keyed parameters.
 */
package com.school.zhi.http.request;

import java.util.Map;

public interface Request {

	public String getUrl();

	public Map<String,String> getParams();
}
