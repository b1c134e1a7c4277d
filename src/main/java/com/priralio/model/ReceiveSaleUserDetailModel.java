/*
 * Two-field reply holder for one sale user's details. The list is stored as given, so an empty
 * list means no user was returned in it.
 */
package com.priralio.model;

import java.util.List;

/**
 * Detail reply: status and the one ProductSaleUserModel asked for as data[0].
 */
public class ReceiveSaleUserDetailModel {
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
