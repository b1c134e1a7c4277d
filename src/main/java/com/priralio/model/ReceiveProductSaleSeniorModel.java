/*
 * Two-field reply holder for a page of senior sale records. Nothing here checks status or data, so
 * a null page passes straight through to the caller.
 */
package com.priralio.model;

/**
 * Paged list reply: status and one page of ProductSaleSeniorModel with the next page's address.
 */
public class ReceiveProductSaleSeniorModel {
	private String status;
	private PageModel<ProductSaleSeniorModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public PageModel<ProductSaleSeniorModel> getData() {
		return data;
	}
	public void setData(PageModel<ProductSaleSeniorModel> data) {
		this.data = data;
	}
}
