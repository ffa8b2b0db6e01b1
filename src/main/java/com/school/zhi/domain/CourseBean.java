/*
 * Mutable course record that combines schedule data (course and class ids and names, begin and end
 * time, classroom and its URL, teacher and user) with status ints and sign-related values (sign
 * time, longitude, latitude, verify and resign text, sign flag). Getters and setters pass values
 * straight through. Every time and coordinate is a String, so any parsing or comparison happens
 * outside this class.
 */
package com.school.zhi.domain;

import java.io.Serializable;

/**
 * 课程实体类
 */
public class CourseBean implements Serializable{
	/**
	 * Fixed serialization id. Keep it unchanged when adding compatible fields so that instances
	 * serialized earlier still deserialize; changing it makes Java reject older streams with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4414743232223147576L;
	private String id;
	private String courseid;
	private String coursename;
	private String classid;
	private String classname;
	private String begintime;
	private String endtime;
	/**
	 * The accessors keep this exact spelling (getTeachernanme and setTeachernanme), and code that
	 * reads the property must use it as written.
	 */
	private String teachernanme;
	private String userid;
	private String inserttime;
	private String updatetime;
	private String classroom;
	private String classroomurl;
	/**
	 * status, cstatus, isverify and signFlag are primitive ints, so an unset value reads as 0 and
	 * cannot be told apart from an explicit 0.
	 */
	private int status;
	private int cstatus;
	private String signtime;
	/**
	 * Longitude and latitude are stored as text, so numeric use needs parsing; Double.parseDouble
	 * throws on a null or empty value.
	 */
	private String lon;
	private String lat;
	private int isverify;
	/**
	 * verifyrenson and resignrenson keep these spellings in their getters and setters as well.
	 */
	private String verifyrenson;
	private String resignrenson;
	private int signFlag;
	
	public String getBegintime() {
		return begintime;
	}
	public String getClassid() {
		return classid;
	}
	public String getClassname() {
		return classname;
	}
	public String getClassroom() {
		return classroom;
	}
	public String getClassroomurl() {
		return classroomurl;
	}
	public String getCourseid() {
		return courseid;
	}
	public String getCoursename() {
		return coursename;
	}
	public int getCstatus() {
		return cstatus;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getId() {
		return id;
	}
	public String getInserttime() {
		return inserttime;
	}
	public int getIsverify() {
		return isverify;
	}
	public String getLat() {
		return lat;
	}
	public String getLon() {
		return lon;
	}
	public String getResignrenson() {
		return resignrenson;
	}
	public int getSignFlag() {
		return signFlag;
	}
	public String getSigntime() {
		return signtime;
	}
	public int getStatus() {
		return status;
	}
	public String getTeachernanme() {
		return teachernanme;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public String getUserid() {
		return userid;
	}
	public String getVerifyrenson() {
		return verifyrenson;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public void setClassroom(String classroom) {
		this.classroom = classroom;
	}
	public void setClassroomurl(String classroomurl) {
		this.classroomurl = classroomurl;
	}
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}
	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}
	public void setCstatus(int cstatus) {
		this.cstatus = cstatus;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
	public void setIsverify(int isverify) {
		this.isverify = isverify;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public void setResignrenson(String resignrenson) {
		this.resignrenson = resignrenson;
	}
	public void setSignFlag(int signFlag) {
		this.signFlag = signFlag;
	}
	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTeachernanme(String teachernanme) {
		this.teachernanme = teachernanme;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setVerifyrenson(String verifyrenson) {
		this.verifyrenson = verifyrenson;
	}
	

}
