/*
 * Two-field reply holder with no checks of its own. A null or empty data list leaves no user to
 * read, so callers test it first.
 */
package com.priralio.model;

import java.util.List;

/**
 * Log-in reply: status and the logged-in user as data[0].
 */
public class ReceiveBussinesUserLoginModel {
	private String status;
	private List<BussinesUserModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<BussinesUserModel> getData() {
		return data;
	}
	public void setData(List<BussinesUserModel> data) {
		this.data = data;
	}
}
