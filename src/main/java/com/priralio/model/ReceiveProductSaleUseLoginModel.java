/*
 * Two-field reply holder whose list may be empty or unset. The user sits at index 0 only when the
 * list has at least one element.
 */
package com.priralio.model;

import java.util.List;

/**
 * Log-in reply: status and the logged-in user as data[0].
 */
public class ReceiveProductSaleUseLoginModel {
	private String status;
	private List<ProductSaleUserModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<ProductSaleUserModel> getData() {
		return data;
	}
	public void setData(List<ProductSaleUserModel> data) {
		this.data = data;
	}
}
