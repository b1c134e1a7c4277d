/*
 * Plain bean for one sale company's record: a numeric id, plus text for its name, contact details,
 * what it sells and a note. Every field goes through a matching getter and setter with no checks,
 * so null or empty values pass through unchanged.
 */
package com.priralio.model;

/**
 * One sale company managed by a business user; data is the date it was added.
 */
public class SaleCompanyModel{
	/**
	 * An int, so a record whose id was never set reads as 0 rather than null.
	 */
	private int id;
	private String name;
	private String address;
	private String phone;
	private String email;
	private String comment;
	/**
	 * Product type and brand are held as single strings. Nothing here splits, trims or validates
	 * them.
	 */
	private String sale_product_type;
	private String sale_product_brand;
	private String contact_person;
	/**
	 * Stored apart from phone. Neither number is checked for format.
	 */
	private String mobile_phone;
	/**
	 * Also a plain string, so the date keeps whatever text form it was given in.
	 */
	private String data;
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getSale_product_type() {
		return sale_product_type;
	}
	public void setSale_product_type(String sale_product_type) {
		this.sale_product_type = sale_product_type;
	}
	public String getSale_product_brand() {
		return sale_product_brand;
	}
	public void setSale_product_brand(String sale_product_brand) {
		this.sale_product_brand = sale_product_brand;
	}
	public String getContact_person() {
		return contact_person;
	}
	public void setContact_person(String contact_person) {
		this.contact_person = contact_person;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
