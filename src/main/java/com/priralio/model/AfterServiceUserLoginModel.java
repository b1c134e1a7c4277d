/*
 * Holds a fixer's id, name and the id of the station he belongs to, through plain getters and
 * setters. Until they are set, the ints read 0 and the name reads null.
 */
package com.priralio.model;

/**
 * A fixer (wxry) as the log-in reply carries it, with the station he works for.
 */
public class AfterServiceUserLoginModel{
	private int id;
	private String name;
	/**
	 * Refers to the station by its numeric id only; no station object is held here.
	 */
	private int after_service_station_id;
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
	public int getAfter_service_station_id() {
		return after_service_station_id;
	}
	public void setAfter_service_station_id(int after_service_station_id) {
		this.after_service_station_id = after_service_station_id;
	}
}
