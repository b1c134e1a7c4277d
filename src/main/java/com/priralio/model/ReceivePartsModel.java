/*
 * Status plus one PageModel page of parts, stored by the setters and returned by the getters as
 * the very same objects, with no validation.
 */
package com.priralio.model;

/**
 * Paged list reply: status and one page of PartsModel with the next page's address.
 */
public class ReceivePartsModel {
	private String status;
	private PageModel<PartsModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public PageModel<PartsModel> getData() {
		return data;
	}
	public void setData(PageModel<PartsModel> data) {
		this.data = data;
	}
}
