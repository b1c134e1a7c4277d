/*
 * Two-field reply holder for a page of sale companies. Setters keep references, getters return
 * them, and a never-set page stays null.
 */
package com.priralio.model;

/**
 * Paged list reply: status and one page of SaleCompanyModel with the next page's address.
 */
public class ReceiveSaleCompanyList {
	private String status;
	private PageModel<SaleCompanyModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public PageModel<SaleCompanyModel> getData() {
		return data;
	}
	public void setData(PageModel<SaleCompanyModel> data) {
		this.data = data;
	}
}
