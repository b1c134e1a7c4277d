/*
 * Two plain strings with no checks. Callers test status before using data, and data stays null
 * when nothing set it.
 */
package com.priralio.model;

/**
 * Reply to a submit: status ("ok" or the reason) and what the server adds, if anything.
 */
public class ReceiveSubmitModel {
	private String status;
	private String data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
