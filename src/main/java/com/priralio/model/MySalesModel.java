/*
 * Holds customer name, phone, sale date and machine id as they were set. The date and id are kept
 * as strings, and nothing here parses or checks them.
 */
package com.priralio.model;

/**
 * One product sale record of the logged-in sales user.
 */
public class MySalesModel{
	private String customer_name;
	private String customer_phone;
	/**
	 * Kept as a string exactly as set, so any date handling is left to whoever reads it.
	 */
	private String sale_date;
	private String machine_id;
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
	public String getSale_date() {
		return sale_date;
	}
	public void setSale_date(String sale_date) {
		this.sale_date = sale_date;
	}
	public String getMachine_id() {
		return machine_id;
	}
	public void setMachine_id(String machine_id) {
		this.machine_id = machine_id;
	}
}
