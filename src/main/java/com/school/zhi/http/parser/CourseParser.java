/*
 * Builds a CourseBean from one JSON object describing a course and the caller's sign state for it.
 * Absent or null text keys become "", and absent or null integer keys become 0. A present value
 * that can't be read as the requested type throws JSONException, so the caller gets no partial
 * bean.
 */
package com.school.zhi.http.parser;

import android.util.Log;

import com.school.zhi.domain.CourseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseParser {

	public static CourseBean parse(JSONObject json) throws JSONException{
		
		CourseBean courseBean=new CourseBean();
		// Writes the full input JSON to the Android log at error level under tag "mace" on every
		// call, before any field is read.
		Log.e("mace", json.toString());
		courseBean.setId(json.isNull("id")?"":json.getString("id"));
		courseBean.setCourseid(json.isNull("courseid")?"":json.getString("courseid"));
		courseBean.setCoursename(json.isNull("coursename")?"":json.getString("coursename"));
		courseBean.setUserid(json.isNull("userid")?"":json.getString("userid"));
		courseBean.setTeachernanme(json.isNull("teachernanme")?"":json.getString("teachernanme"));
		courseBean.setClassname(json.isNull("classname")?"":json.getString("classname"));
		courseBean.setClassroom(json.isNull("classroom")?"":json.getString("classroom"));
		courseBean.setClassroomurl(json.isNull("classroomurl")?"":json.getString("classroomurl"));
		courseBean.setLat(json.isNull("lat")?"":json.getString("lat"));
		courseBean.setLon(json.isNull("lon")?"":json.getString("lon"));
		courseBean.setBegintime(json.isNull("begintime")?"":json.getString("begintime"));
		courseBean.setEndtime(json.isNull("endtime")?"":json.getString("endtime"));
		courseBean.setInserttime(json.isNull("inserttime")?"":json.getString("inserttime"));
		courseBean.setUpdatetime(json.isNull("updatetime")?"":json.getString("updatetime"));
		courseBean.setClassid(json.isNull("classid")?"":json.getString("classid"));
		// The key read is "singflag" while the setter is setSignFlag; keys are matched exactly as
		// written, so renaming either side breaks the mapping.
		courseBean.setSignFlag(json.isNull("singflag")?0:json.getInt("singflag"));
		courseBean.setSigntime(json.isNull("signtime")?"":json.getString("signtime"));
		// isverify, status and cstatus are read as ints, so a numeric string such as "1" is
		// accepted, but non-numeric text throws JSONException.
		courseBean.setIsverify(json.isNull("isverify")?0:json.getInt("isverify"));
		courseBean.setStatus(json.isNull("status")?0:json.getInt("status"));
		courseBean.setCstatus(json.isNull("cstatus")?0:json.getInt("cstatus"));
		courseBean.setResignrenson(json.isNull("resignrenson")?"":json.getString("resignrenson"));
		courseBean.setVerifyrenson(json.isNull("verifyrenson")?"":json.getString("verifyrenson"));
		
		return courseBean;
	}
}
