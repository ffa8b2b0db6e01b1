/*
 * Builds a TeacherBean from one JSON object, with id as an int defaulting to 0 and the other
 * fields as text defaulting to "".
 */
package com.school.zhi.http.parser;

import com.school.zhi.domain.TeacherBean;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherParser {

	public static TeacherBean parse(JSONObject json) throws JSONException {
		TeacherBean bean = new TeacherBean();
		// A numeric-string id such as "12" is accepted by getInt; non-numeric text throws
		// JSONException.
		bean.setId(json.isNull("id") ? 0 : json.getInt("id"));
		bean.setTeachename(json.isNull("teachename") ? "" : json
				.getString("teachename"));
		bean.setUserid(json.isNull("userid") ? "" : json.getString("userid"));
		bean.setClassid(json.isNull("classid") ? "" : json.getString("classid"));
		bean.setTeaching(json.isNull("teaching") ? "" : json
				.getString("teaching"));
		bean.setRolename(json.isNull("rolename") ? "" : json
				.getString("rolename"));
		bean.setTeacherrole(json.isNull("teacherrole") ? "" : json
				.getString("teacherrole"));
		return bean;
	}

}
