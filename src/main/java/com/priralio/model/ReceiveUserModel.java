/*
 * Two-field reply holder whose list should carry one user's details. Test for a null or empty list
 * before reading element 0.
 */
package com.priralio.model;

import java.util.List;

/**
 * Detail reply: status and the one UserModel asked for as data[0].
 */
public class ReceiveUserModel {
	private String status;
	private List<UserModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<UserModel> getData() {
		return data;
	}
	public void setData(List<UserModel> data) {
		this.data = data;
	}
}
