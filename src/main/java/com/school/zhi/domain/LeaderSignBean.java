/*
 * Holds attendance figures for one unit: leave, truant, signed and late values, college and
 * department names with their int ids, a specialty name and an int count. Each is read and written
 * without checks, and the class does not implement Serializable.
 */
package com.school.zhi.domain;

public class LeaderSignBean {
	private String vacate;// 请假
	/**
	 * truant and beSign, like vacate and beLate, are Strings rather than numbers, so any total or
	 * ratio involving count needs parsing first.
	 */
	private String truant;
	private String beSign;
	private String beLate;// 迟到
	private String collge;// 所属学院
	private String department;
	private int departmentId;
	/**
	 * departmentId is camel-cased while collgeid is lower case, and the accessors follow each
	 * spelling (getDepartmentId, getCollgeid).
	 */
	private int collgeid;
	private String specialtyName;// 专业
	private int count;

	public String getBeLate() {
		return beLate;
	}
	public String getBeSign() {
		return beSign;
	}
	public String getCollge() {
		return collge;
	}
	public int getCollgeid() {
		return collgeid;
	}
	public int getCount() {
		return count;
	}
	public String getDepartment() {
		return department;
	}
	public int getDepartmentId() {
		return departmentId;
	}
	public String getSpecialtyName() {
		return specialtyName;
	}
	public String getTruant() {
		return truant;
	}
	public String getVacate() {
		return vacate;
	}
	public void setBeLate(String beLate) {
		this.beLate = beLate;
	}
	public void setBeSign(String beSign) {
		this.beSign = beSign;
	}
	public void setCollge(String collge) {
		this.collge = collge;
	}
	public void setCollgeid(int collgeid) {
		this.collgeid = collgeid;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}
	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}
	public void setTruant(String truant) {
		this.truant = truant;
	}
	public void setVacate(String vacate) {
		this.vacate = vacate;
	}
	

}
