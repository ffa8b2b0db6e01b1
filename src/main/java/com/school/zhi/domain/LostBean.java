/*
 * Mutable lost-item post holding an id, publisher id, description, images text, place, phone,
 * title, nick, publish time and three int status values. All of them pass through the accessors
 * unchanged.
 */
package com.school.zhi.domain;

import java.io.Serializable;

public class LostBean implements Serializable {
	/**
	 * Fixed serialization id; keep it when making compatible changes so that instances serialized
	 * earlier still deserialize.
	 */
	private static final long serialVersionUID = -799496107983996655L;
	private int id;
	private String publishid;
	private String ldescribe;
	private String images;
	private String place;
	private String cellphone;
	private String title;
	private String Nick;
	/**
	 * This is a boxed Long, so it can be null, and unboxing a null result of getPublishtime into a
	 * long throws NullPointerException.
	 */
	private Long publishtime;
	/**
	 * tstatus, publishstatus and completestatus read 0 when never set.
	 */
	private int tstatus;
	private int publishstatus;
	private int completestatus;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getCellphone() {
		return cellphone;
	}
	
	public int getCompletestatus() {
		return completestatus;
	}
	public int getId() {
		return id;
	}
	public String getImages() {
		return images;
	}
	public String getLdescribe() {
		return ldescribe;
	}
	public String getNick() {
		return Nick;
	}
	public String getPlace() {
		return place;
	}
	public String getPublishid() {
		return publishid;
	}
	public int getPublishstatus() {
		return publishstatus;
	}
	public Long getPublishtime() {
		return publishtime;
	}
	public String getTitle() {
		return title;
	}
	public int getTstatus() {
		return tstatus;
	}
	
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public void setCompletestatus(int completestatus) {
		this.completestatus = completestatus;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public void setLdescribe(String ldescribe) {
		this.ldescribe = ldescribe;
	}
	/**
	 * The field is Nick and the parameter is nick. Java is case-sensitive, so the plain assignment
	 * reaches the field without this.
	 */
	public void setNick(String nick) {
		Nick = nick;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public void setPublishid(String publishid) {
		this.publishid = publishid;
	}
	public void setPublishstatus(int publishstatus) {
		this.publishstatus = publishstatus;
	}
	public void setPublishtime(Long publishtime) {
		this.publishtime = publishtime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTstatus(int tstatus) {
		this.tstatus = tstatus;
	}

}
