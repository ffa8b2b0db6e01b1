package com.school.zhi.domain;

import java.io.Serializable;

/**
 * The last location fix as UserPrefs stores it: longitude, latitude and address, all as text.
 */
public class LocationBean implements Serializable {
	private String longitude;
	private String latitude;
	private String address;

	public String getLongitude() {
		return longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getAddress() {
		return address;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
