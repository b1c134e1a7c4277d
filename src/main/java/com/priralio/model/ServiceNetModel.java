/*
 * Serializable bean for one service station, holding an int id and text for its name, station
 * code, address, phone and coordinates. Because it is Serializable, a whole station can be put
 * into an Intent or Bundle as one extra.
 */
package com.priralio.model;

import java.io.Serializable;

/**
 * One after-service station (service network point).
 */
public class ServiceNetModel implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized copies readable across rebuilds. Change it only
	 * when old serialized forms should be rejected.
	 */
	private static final long serialVersionUID = 4172694513204938217L;
	private int id;
	private String name;
	private String station_code;
	private String address;
	/**
	 * Longitude and latitude are strings, so a caller must parse them to numbers. A blank or
	 * non-numeric value fails in that parse, not here.
	 */
	private String longitude;
	private String latitude;
	private String phone;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStation_code() {
		return station_code;
	}
	public void setStation_code(String station_code) {
		this.station_code = station_code;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
