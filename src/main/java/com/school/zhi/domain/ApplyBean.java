/*
 * Mutable bean that pairs an int id, name and content text and an int icon value with an activity
 * class; the accessors store and return fields without checks.
 */
package com.school.zhi.domain;

import java.io.Serializable;

public class ApplyBean implements Serializable {
	private int bid;
	private String name;
	private String content;
	private int appIcon;
	/**
	 * Class objects are Serializable, so this field does not stop the bean from being serialized.
	 */
	private Class<?> activity;
	
	public Class<?> getActivity() {
		return activity;
	}
	public int getAppIcon() {
		return appIcon;
	}
	public int getBid() {
		return bid;
	}
	public String getContent() {
		return content;
	}
	public String getName() {
		return name;
	}
	public void setActivity(Class<?> activity) {
		this.activity = activity;
	}
	public void setAppIcon(int appIcon) {
		this.appIcon = appIcon;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	

}
