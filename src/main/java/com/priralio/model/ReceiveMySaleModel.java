/*
 * Reply holder that pairs a status string with one PageModel page. The setters store references as
 * given, and the getters return them unchanged.
 */
package com.priralio.model;

/**
 * Paged list reply: status and one page of MySalesModel with the next page's address.
 */
public class ReceiveMySaleModel {
	private String status;
	private PageModel<MySalesModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public PageModel<MySalesModel> getData() {
		return data;
	}
	public void setData(PageModel<MySalesModel> data) {
		this.data = data;
	}
}
