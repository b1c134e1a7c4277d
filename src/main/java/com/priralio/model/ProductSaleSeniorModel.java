/*
 * Holds one sale record: brand, supply number, machine id, customer name, phone and address, and
 * the sale date, all as strings. The class is Serializable, so a whole record can be passed on in
 * serialized form. All fields stay null until set, and nothing here checks or parses them.
 */
package com.priralio.model;

import java.io.Serializable;

/**
 * One product sale record found by machine id.
 */
public class ProductSaleSeniorModel implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized records readable when compatible fields
	 * are added. Changing this number makes those records fail to deserialize.
	 */
	private static final long serialVersionUID = -3319578412648702315L;
	private String brand;
	private String supply_number;
	private String machine_id;
	private String customer_name;
	private String customer_phone;
	private String customer_address;
	/**
	 * The date is a string exactly as set, not a parsed date.
	 */
	private String sale_date;
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getSupply_number() {
		return supply_number;
	}
	public void setSupply_number(String supply_number) {
		this.supply_number = supply_number;
	}
	public String getMachine_id() {
		return machine_id;
	}
	public void setMachine_id(String machine_id) {
		this.machine_id = machine_id;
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
	public String getSale_date() {
		return sale_date;
	}
	public void setSale_date(String sale_date) {
		this.sale_date = sale_date;
	}
}
