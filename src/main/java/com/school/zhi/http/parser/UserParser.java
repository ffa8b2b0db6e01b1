/*
 * Maps one flat JSON object onto a UserBean, covering identity, profile, leave, course and sign
 * fields in a single pass. LeaveParser and SignParser reuse it on their own objects and on
 * "students" array elements, so it must tolerate objects that carry only some of these keys.
 */
package com.school.zhi.http.parser;

import com.school.zhi.domain.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于解析UserBean对象的工具类
 */
public class UserParser {
	/**
	 * Each absent or null key yields "" for text or 0 for numbers, so a sparse object still
	 * produces a full bean; a present value of the wrong type throws JSONException.
	 */
	public static UserBean parse(JSONObject json) throws JSONException {
		UserBean userBean = new UserBean();
		userBean.setUserid(json.isNull("userid") ? "" : json.getString("userid"));
		userBean.setStudentid(json.isNull("studentid")?"":json.getString("studentid"));
		userBean.setNick(json.isNull("nick") ? "" : json.getString("nick"));
		userBean.setFuserid(json.isNull("fuserid") ? "" : json.getString("fuserid"));
		userBean.setFimid(json.isNull("fimid") ? "" : json.getString("fimid"));
		userBean.setCategory(json.isNull("category") ? "" : json.getString("category"));
		userBean.setId(json.isNull("id") ? 0 : json.getInt("id"));
		// The password value is copied as-is into the bean like any other text field.
		userBean.setPassword(json.isNull("password") ? "" : json.getString("password"));
		userBean.setImid(json.isNull("imid") ? "" : json.getString("imid"));
		userBean.setClassid(json.isNull("classid") ? "" : json.getString("classid"));
		userBean.setSex(json.isNull("sex") ? "" : json.getString("sex"));
		// Avatar and headurl are both filled from the same "headurl" key, so the two always hold
		// the same value after parsing.
		userBean.setAvatar(json.isNull("headurl") ? "" : json.getString("headurl"));
		userBean.setHeadurl(json.isNull("headurl") ? "" : json.getString("headurl"));
		userBean.setScore(json.isNull("score") ? "" : json.getString("score"));
		userBean.setUsername(json.isNull("username") ? "" : json.getString("username"));
		userBean.setSfzno(json.isNull("sfzno") ? "" : json.getString("sfzno"));
		userBean.setPhoneno(json.isNull("phoneno") ? "" : json.getString("phoneno"));
		userBean.setAge(json.isNull("age") ? "" : json.getString("age"));
		userBean.setIsteacher(json.isNull("isteacher") ? "" : json.getString("isteacher"));
		userBean.setTeacherrole(json.isNull("teacherrole") ? "" : json.getString("teacherrole"));
		userBean.setInserttime(json.isNull("inserttime") ? "" : json.getString("inserttime"));
		userBean.setUpdatetime(json.isNull("updatetime") ? "" : json.getString("updatetime"));
		userBean.setLon(json.isNull("lon") ? "" : json.getString("lon"));
		userBean.setLat(json.isNull("lat") ? "" : json.getString("lat"));
		userBean.setLeavereason(json.isNull("leavereason") ? "" : json.getString("leavereason"));
		// The leave and course begin and end times are read as longs and default to 0; collgeid
		// between them is an int.
		userBean.setLeavendtime(json.isNull("leavendtime") ? 0 : json.getLong("leavendtime"));
		userBean.setCollgeid(json.isNull("collgeid") ? 0 : json.getInt("collgeid"));
		userBean.setLeavbegintime(json.isNull("leavbegintime") ? 0 : json.getLong("leavbegintime"));
		userBean.setCourseendtime(json.isNull("courseendtime") ? 0 : json.getLong("courseendtime"));
		userBean.setCoursebegintime(json.isNull("coursebegintime") ? 0 : json.getLong("coursebegintime"));
		userBean.setResignrenson(json.isNull("resignrenson") ? "" : json.getString("resignrenson"));
		userBean.setTeachernanme(json.isNull("teachernanme") ? "" : json.getString("teachernanme"));
		userBean.setCourseid(json.isNull("courseid") ? "" : json.getString("courseid"));
		userBean.setCoursename(json.isNull("coursename") ? "" : json.getString("coursename"));
		userBean.setTeacherid(json.isNull("teacherid") ? "" : json.getString("teacherid"));
		// signtime is read as a long here, whereas CourseParser and SignParser keep the same key
		// as text, so a non-numeric signtime fails only in this parser.
		userBean.setSigntime(json.isNull("signtime") ? 0 : json.getLong("signtime"));
		userBean.setIsapproval(json.isNull("isapproval") ? 0 : json.getInt("isapproval"));
		userBean.setIsverify(json.isNull("isverify") ? 0 : json.getInt("isverify"));
		
		return userBean;
	}
}
