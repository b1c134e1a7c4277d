/*
 * Reply holder for a page of service stations. The status string and page reference are set and
 * read back unchanged, and an unset page is null.
 */
package com.priralio.model;

/**
 * Paged list reply: status and one page of ServiceNetModel with the next page's address.
 */
public class ReceiveServiceNetModel {
	private String status;
	private PageModel<ServiceNetModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public PageModel<ServiceNetModel> getData() {
		return data;
	}
	public void setData(PageModel<ServiceNetModel> data) {
		this.data = data;
	}
}
