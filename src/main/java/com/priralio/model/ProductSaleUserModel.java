/*
 * Holds one user of a sale company: ids, login name, full name, password, phone, email, comment
 * and a user type. The values come in and go out only through plain getters and setters, with no
 * checks. The two ints read 0 until set and the strings read null.
 */
package com.priralio.model;

/**
 * A user of a sale company: the sales log-in reply and the company user list and detail.
 */
public class ProductSaleUserModel{
	private int id;
	/**
	 * Links the user to the company by its numeric id; no company object is held.
	 */
	private int product_sale_company_id;
	private String name;
	private String full_name;
	/**
	 * Kept as a plain string and returned exactly as set; nothing here encodes or clears it.
	 */
	private String password;
	private String phone_number;
	private String email;
	private String comment;
	/**
	 * An int whose values are defined by the code that reads it; this class only stores it.
	 */
	private int user_type;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProduct_sale_company_id() {
		return product_sale_company_id;
	}
	public void setProduct_sale_company_id(int product_sale_company_id) {
		this.product_sale_company_id = product_sale_company_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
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
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
}
