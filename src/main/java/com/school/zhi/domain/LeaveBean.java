/*
 * Mutable leave request record holding ids, a day count, a reason, begin and end times,
 * disapproval text, an int approval state, approver and teacher ids with a teacher role, and a
 * nested UserBean. All values pass through the accessors unchanged.
 */
package com.school.zhi.domain;

import java.io.Serializable;

public class LeaveBean implements Serializable{
	private int id;
	private String leaveid;
	/**
	 * days is kept as a String, so any day arithmetic requires parsing it.
	 */
	private String days;
	private String leavereason;
	private String begintime;
	private String endtime;
	private String disapproval;
	/**
	 * This is a primitive int, so a record whose approval state was never set reads 0.
	 */
	private int isapproval;
	private String approuserid;
	private String teachuserid;
	private String teacherrole;
	/**
	 * Created eagerly, so getUserBean returns a usable object on a fresh instance. It is null only
	 * after setUserBean(null), and setUserBean replaces the object rather than copying it.
	 */
	private UserBean userBean =new UserBean();
	public String getApprouserid() {
		return approuserid;
	}
	public String getBegintime() {
		return begintime;
	}
	public String getDays() {
		return days;
	}
	public String getDisapproval() {
		return disapproval;
	}
	public String getEndtime() {
		return endtime;
	}
	public int getId() {
		return id;
	}
	public int getIsapproval() {
		return isapproval;
	}
	public String getLeaveid() {
		return leaveid;
	}
	public String getLeavereason() {
		return leavereason;
	}
	public String getTeacherrole() {
		return teacherrole;
	}
	public String getTeachuserid() {
		return teachuserid;
	}
	public UserBean getUserBean() {
		return userBean;
	}
	public void setApprouserid(String approuserid) {
		this.approuserid = approuserid;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public void setDisapproval(String disapproval) {
		this.disapproval = disapproval;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsapproval(int isapproval) {
		this.isapproval = isapproval;
	}
	public void setLeaveid(String leaveid) {
		this.leaveid = leaveid;
	}
	public void setLeavereason(String leavereason) {
		this.leavereason = leavereason;
	}
	public void setTeacherrole(String teacherrole) {
		this.teacherrole = teacherrole;
	}
	public void setTeachuserid(String teachuserid) {
		this.teachuserid = teachuserid;
	}
	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}
	

}
