/*
 * Builds a ClassBean from one flat JSON object, copying each field from the key of the same name
 * and never failing on a missing key.
 */
package com.school.zhi.http.parser;

import com.school.zhi.domain.ClassBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassParser {
	public static ClassBean parse(JSONObject json) throws JSONException{
		ClassBean classBean=new ClassBean();
		// Each text field becomes "" when its key is absent or JSON null, and a numeric value is
		// kept as its text because getString converts it.
		classBean.setClassid(json.isNull("classid")?"":json.getString("classid"));
		classBean.setClassname(json.isNull("classname")?"":json.getString("classname"));
		classBean.setUniversity(json.isNull("university")?"":json.getString("university"));
		classBean.setCollege(json.isNull("college")?"":json.getString("college"));
		classBean.setDept(json.isNull("dept")?"":json.getString("dept"));
		classBean.setDepartment(json.isNull("department")?"":json.getString("department"));
		classBean.setGrade(json.isNull("grade")?"":json.getString("grade"));
		classBean.setGuideuserid(json.isNull("guideuserid")?"":json.getString("guideuserid"));
		classBean.setCircles(json.isNull("circles")?"":json.getString("circles"));
		classBean.setInserttime(json.isNull("inserttime")?"":json.getString("inserttime"));
		classBean.setUpdatetime(json.isNull("updatetime")?"":json.getString("updatetime"));
		// isGroup falls back to 0 when absent or null; a value that is neither an int nor a
		// numeric string throws JSONException and aborts the whole parse.
		classBean.setIsGroup(json.isNull("isGroup")?0:json.getInt("isGroup"));
		
		return classBean;
	}
}
