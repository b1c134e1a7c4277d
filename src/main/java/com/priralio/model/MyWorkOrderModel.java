/*
 * Holds one work-order record as plain serializable state: customer contact details, a trouble
 * description, purchase and apply times kept as strings, the ids of the applicant, service station
 * and maintainer, and an integer status. Each field has a getter and setter that read or replace
 * it with no checks, so callers can fill and read the fields in any order.
 */
package com.priralio.model;

import java.io.Serializable;

public class MyWorkOrderModel implements Serializable{
	/**
	 * Java serialization loads a stream only when this value matches, so keep it unchanged when
	 * fields are added or removed if older serialized work orders must still load.
	 */
	private static final long serialVersionUID = -6273765073993091574L;
	private int id;
	private String service_sheet_code;
	private String customer_name;
	private String customer_phone;
	private String customer_address;
	private String trouble_info;
	private String apply_date;
	/**
	 * Integer codes such as the user type and status are stored exactly as given; int fields that
	 * are never set read as 0, and unset strings read as null.
	 */
	private int apply_user_type;
	private int apply_user_id;
	private int station_id;
	private int maintainer_id;
	private int status;
	private String comment;
	private String buy_time;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getService_sheet_code() {
		return service_sheet_code;
	}
	public void setService_sheet_code(String service_sheet_code) {
		this.service_sheet_code = service_sheet_code;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public String getCustomer_phone() {
		return customer_phone;
	}
	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone;
	}
	public String getCustomer_address() {
		return customer_address;
	}
	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}
	public String getTrouble_info() {
		return trouble_info;
	}
	public void setTrouble_info(String trouble_info) {
		this.trouble_info = trouble_info;
	}
	public String getApply_date() {
		return apply_date;
	}
	public void setApply_date(String apply_date) {
		this.apply_date = apply_date;
	}
	public int getApply_user_type() {
		return apply_user_type;
	}
	public void setApply_user_type(int apply_user_type) {
		this.apply_user_type = apply_user_type;
	}
	public int getApply_user_id() {
		return apply_user_id;
	}
	public void setApply_user_id(int apply_user_id) {
		this.apply_user_id = apply_user_id;
	}
	public int getStation_id() {
		return station_id;
	}
	public void setStation_id(int station_id) {
		this.station_id = station_id;
	}
	public int getMaintainer_id() {
		return maintainer_id;
	}
	public void setMaintainer_id(int maintainer_id) {
		this.maintainer_id = maintainer_id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getBuy_time() {
		return buy_time;
	}
	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}

}
