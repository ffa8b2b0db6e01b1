/*
 * Mutable record of one class: ids and names, school hierarchy strings, a guide user id, circles
 * text, insert and update times, and an int group marker. Its getters and setters store and return
 * values unchecked. Unlike several sibling beans it does not implement Serializable, so it cannot
 * be passed where Java serialization is required.
 */
package com.school.zhi.domain;

public class ClassBean {
	private String classid;
	private String classname;
	private String grade;
	private String university;
	private String college;
	private String department;
	private String dept;
	private String guideuserid;
	private String circles;
	/**
	 * Both timestamps are kept as raw Strings, and nothing here parses or orders them, so callers
	 * must interpret the format.
	 */
	private String inserttime;
	private String updatetime;
	/**
	 * This is a primitive int, so an instance that never had setIsGroup called reports 0 rather
	 * than null.
	 */
	private int isGroup;
	public String getCircles() {
		return circles;
	}
	public String getClassid() {
		return classid;
	}
	public String getClassname() {
		return classname;
	}
	public String getCollege() {
		return college;
	}
	public String getDepartment() {
		return department;
	}
	public String getDept() {
		return dept;
	}
	public String getGrade() {
		return grade;
	}
	public String getGuideuserid() {
		return guideuserid;
	}
	public String getInserttime() {
		return inserttime;
	}
	public int getIsGroup() {
		return isGroup;
	}
	public String getUniversity() {
		return university;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setCircles(String circles) {
		this.circles = circles;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setDept(String dept) {
		this.dept = dept;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setGuideuserid(String guideuserid) {
		this.guideuserid = guideuserid;
	}
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}
	public void setUniversity(String university) {
		this.university = university;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	

}
