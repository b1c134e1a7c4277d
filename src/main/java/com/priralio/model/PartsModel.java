/*
 * Holds a seller's name, address, contact name and phone, plus a map position, all as strings
 * through plain getters and setters.
 */
package com.priralio.model;

/**
 * One spare-part seller found by the parts search.
 */
public class PartsModel{
	private String seller_name;
	private String address;
	private String contact_name;
	private String phone;
	/**
	 * Longitude and latitude are stored as strings, not numbers; a caller must parse them before
	 * any map or distance use, and must handle null or an unparsable value.
	 */
	private String longitude;
	private String latitude;
	public String getSeller_name() {
		return seller_name;
	}
	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
