/*
 * Two-field reply holder whose setters store the given references and whose getters return them.
 * Before reading the first element, check status and that data is non-null and non-empty.
 */
package com.priralio.model;

import java.util.List;

/**
 * Log-in reply: status and the logged-in user as data[0].
 */
public class ReceiveAfterServiceUserLoginModel {
	private String status;
	private List<AfterServiceUserLoginModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<AfterServiceUserLoginModel> getData() {
		return data;
	}
	public void setData(List<AfterServiceUserLoginModel> data) {
		this.data = data;
	}
}
