/*
 * Turns sign-in JSON into beans: single sign records, teacher-side and leader-side attendance
 * summaries, and resign lists. Summaries that carry a "students" array hand each element to
 * UserParser, so each student gets whatever user fields the server embeds. Each absent or null key
 * falls back to a default instead of failing. Only a present value that can't be converted throws
 * JSONException, and no partial bean is returned then.
 */
package com.school.zhi.http.parser;

import com.school.zhi.domain.LeaderSignBean;
import com.school.zhi.domain.ResignListBean;
import com.school.zhi.domain.SignBean;
import com.school.zhi.domain.TeacherSignBean;
import com.school.zhi.domain.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignParser {

	/**
	 * The four text tallies (beLate, beSign, truant, vacate) default to "0", while the separate
	 * *Count keys are ints defaulting to 0; both kinds are read independently, so a payload may
	 * fill one kind and not the other.
	 */
	public static TeacherSignBean parseTeacherSign(JSONObject json)throws JSONException{
		TeacherSignBean signBean=new TeacherSignBean();
		signBean.setBeLate(json.isNull("beLate")?"0":json.getString("beLate"));
		signBean.setBeSign(json.isNull("beSign")?"0":json.getString("beSign"));
		signBean.setTruant(json.isNull("truant")?"0":json.getString("truant"));
		signBean.setVacate(json.isNull("vacate")?"0":json.getString("vacate"));
		signBean.setClassId(json.isNull("classId")?"":json.getString("classId"));
		signBean.setCount(json.isNull("count")?0:json.getInt("count"));
		signBean.setSclassname(json.isNull("sclassname")?"":json.getString("sclassname"));
		// The list is never null: it stays empty when "students" is absent or null, so callers can
		// iterate without a check.
		List<UserBean> studentlist=new ArrayList<UserBean>();
		if(!json.isNull("students")){
			JSONArray jarray=json.getJSONArray("students");
			for(int i=0;i<jarray.length();i++){
				// Each array element must be a JSON object; any other element makes the cast throw
				// ClassCastException, which is not a JSONException.
				JSONObject jo=(JSONObject) jarray.get(i);
				studentlist.add(UserParser.parse(jo));
			}
		}
		signBean.setStudentlist(studentlist);
		signBean.setBeLateCount(json.isNull("beLateCount")?0:json.getInt("beLateCount"));
		signBean.setBeSignCount(json.isNull("beSignCount")?0:json.getInt("beSignCount"));
		signBean.setTruantCount(json.isNull("truantCount")?0:json.getInt("truantCount"));
		signBean.setVacateCount(json.isNull("vacateCount")?0:json.getInt("vacateCount"));
		signBean.setHeadurl(json.isNull("headurl")?"":json.getString("headurl"));
		return  signBean;
	}
   
	
	/**
	 * As in parseTeacherSign, absent text tallies default to "0", since the rows parse them as
	 * numbers.
	 */
	public static LeaderSignBean parseLeaderSign(JSONObject json)throws JSONException{
		LeaderSignBean leaderBean=new LeaderSignBean();
		leaderBean.setBeLate(json.isNull("beLate")?"0":json.getString("beLate"));
		leaderBean.setBeSign(json.isNull("beSign")?"0":json.getString("beSign"));
		leaderBean.setTruant(json.isNull("truant")?"0":json.getString("truant"));
		leaderBean.setVacate(json.isNull("vacate")?"0":json.getString("vacate"));
		// Keys "collge" and "collgeid" are matched exactly as written; collgeid and departmentId
		// are ints defaulting to 0.
		leaderBean.setCollge(json.isNull("collge")?"":json.getString("collge"));
		leaderBean.setCollgeid(json.isNull("collgeid")?0:json.getInt("collgeid"));
		leaderBean.setCount(json.isNull("count")?0:json.getInt("count"));
		leaderBean.setDepartment(json.isNull("department")?"":json.getString("department"));
		leaderBean.setDepartmentId(json.isNull("departmentId")?0:json.getInt("departmentId"));
		leaderBean.setSpecialtyName(json.isNull("specialtyName")?"":json.getString("specialtyName"));
		
		return leaderBean;
	}
	
	/**
	 * Maps one sign record. Ids and times stay text, and flags and states are ints defaulting to
	 * 0.
	 */
	public static SignBean parseSign(JSONObject json)throws JSONException{
		SignBean signBean=new SignBean();
		signBean.setId(json.isNull("id")?"":json.getString("id"));
		signBean.setUserid(json.isNull("userid")?"":json.getString("userid"));
		signBean.setSigntime(json.isNull("signtime")?"":json.getString("signtime"));
		signBean.setIsresign(json.isNull("isresign")?0:json.getInt("isresign"));
		signBean.setResignrenson(json.isNull("resignrenson")?"":json.getString("resignrenson"));
		signBean.setIsverify(json.isNull("isverify")?0:json.getInt("isverify"));
		signBean.setVerifyrenson(json.isNull("verifyrenson")?"":json.getString("verifyrenson"));
		signBean.setCourseid(json.isNull("courseid")?"":json.getString("courseid"));
		signBean.setCoursename(json.isNull("coursename")?"":json.getString("coursename"));
		signBean.setTeachernanme(json.isNull("teachernanme")?"":json.getString("teachernanme"));
		signBean.setClassroom(json.isNull("classroom")?"":json.getString("classroom"));
		signBean.setClassroomurl(json.isNull("classroomurl")?"":json.getString("classroomurl"));
		signBean.setLat(json.isNull("lat")?"":json.getString("lat"));
		signBean.setLon(json.isNull("lon")?"":json.getString("lon"));
		signBean.setBegintime(json.isNull("begintime")?"":json.getString("begintime"));
		signBean.setEndtime(json.isNull("endtime")?"":json.getString("endtime"));
		signBean.setInserttime(json.isNull("inserttime")?"":json.getString("inserttime"));
		signBean.setUpdatetime(json.isNull("updatetime")?"":json.getString("updatetime"));
		signBean.setSignid(json.isNull("signid")?"":json.getString("signid"));
		// As in CourseParser, the flag comes from key "singflag".
		signBean.setSignFlag(json.isNull("singflag")?0:json.getInt("singflag"));
		signBean.setStatus(json.isNull("status")?0:json.getInt("status"));
		return signBean;
	}
	
	/**
	 * Unlike parseTeacherSign, carries both count and number as ints plus the student list, and
	 * has no tallies.
	 */
	public static ResignListBean parseResignList(JSONObject json)throws JSONException{
		ResignListBean resignListBean=new ResignListBean();
		resignListBean.setClassId(json.isNull("classId")?"":json.getString("classId"));
		resignListBean.setCount(json.isNull("count")?0:json.getInt("count"));
		resignListBean.setNumber(json.isNull("number")?0:json.getInt("number"));
		resignListBean.setSclassname(json.isNull("sclassname")?"":json.getString("sclassname"));
		// Built the same way as in parseTeacherSign: empty but non-null when "students" is
		// missing, and each element is parsed by UserParser.
		List<UserBean> studentlist=new ArrayList<UserBean>();
		if(!json.isNull("students")){
			JSONArray jarray=json.getJSONArray("students");
			for(int i=0;i<jarray.length();i++){
				JSONObject jo=(JSONObject) jarray.get(i);
				studentlist.add(UserParser.parse(jo));
			}
		}
		resignListBean.setStudentlist(studentlist);
		return resignListBean;

	}
}
