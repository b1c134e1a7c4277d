/*
 * Status plus a list that is expected to hold one company. Callers check that the list is non-null
 * and non-empty before taking element 0.
 */
package com.priralio.model;

import java.util.List;

/**
 * Detail reply: status and the one SaleCompanyModel asked for as data[0].
 */
public class ReceiveSaleCompanyModel {
	private String status;
	private List<SaleCompanyModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<SaleCompanyModel> getData() {
		return data;
	}
	public void setData(List<SaleCompanyModel> data) {
		this.data = data;
	}
}
