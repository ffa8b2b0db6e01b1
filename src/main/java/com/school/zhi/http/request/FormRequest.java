/*
 * A Request that also supplies form fields as name-to-value string pairs.
 */
package com.school.zhi.http.request;

import java.util.Map;

public interface FormRequest extends Request {
	public Map<String, String> getFormData();
}
