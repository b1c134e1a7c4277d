/*
 * Plain bean of one user's details (name, phone number, email, a note and the creation time), all
 * strings set and read without checks.
 */
package com.priralio.model;

/**
 * Details of a business user or a fixer.
 */
public class UserModel{
	/**
	 * There is no id field, so two records with the same details cannot be told apart by this
	 * object alone.
	 */
	private String full_name;
	private String phone_number;
	private String email;
	private String comment;
	/**
	 * Kept in the text form it was set with. Nothing here parses it as a date.
	 */
	private String created_at;
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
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
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
