/*
 * Two-field reply holder for a page of work orders. data stays null until setData is called, so
 * read status first and check data before using the page.
 */
package com.priralio.model;

/**
 * Paged list reply: status and one page of MyWorkOrderModel with the next page's address.
 */
public class ReceiveMyWorkOrderModel {
	private String status;
	private PageModel<MyWorkOrderModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public PageModel<MyWorkOrderModel> getData() {
		return data;
	}
	public void setData(PageModel<MyWorkOrderModel> data) {
		this.data = data;
	}
}
