/*
 * Status plus one PageModel page of sale users. Nothing is validated or copied here, and an unset
 * page reads back as null.
 */
package com.priralio.model;

/**
 * Paged list reply: status and one page of ProductSaleUserModel with the next page's address.
 */
public class ReceiveSaleUserList {
	private String status;
	private PageModel<ProductSaleUserModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public PageModel<ProductSaleUserModel> getData() {
		return data;
	}
	public void setData(PageModel<ProductSaleUserModel> data) {
		this.data = data;
	}
}
