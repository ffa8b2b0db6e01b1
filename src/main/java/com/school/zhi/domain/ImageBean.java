/*
 * Groups an ImageView, a UserBean and a location type string behind plain accessors.
 */
package com.school.zhi.domain;

import android.widget.ImageView;

import java.io.Serializable;

public class ImageBean implements Serializable {
	/**
	 * New instances start with "down" until setLocType changes it, so getLocType is non-null
	 * unless null is set.
	 */
	private String locType="down";
	private UserBean userBean;
	private ImageView imageView;
	
	public ImageView getImageView() {
		return imageView;
	}
	public String getLocType() {
		return locType;
	}
	public UserBean getUserBean() {
		return userBean;
	}
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
	public void setLocType(String locType) {
		this.locType = locType;
	}
	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}
	
	

}
