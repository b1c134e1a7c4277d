/*
 * Reply holder for one page of news entries. The status string and the PageModel reference are
 * kept and handed back as set, with no checks.
 */
package com.priralio.model;

/**
 * Paged list reply: status and one page of QCNewsListModel with the next page's address.
 */
public class ReceiveQCNewsListModel {
	private String status;
	private PageModel<QCNewsListModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public PageModel<QCNewsListModel> getData() {
		return data;
	}
	public void setData(PageModel<QCNewsListModel> data) {
		this.data = data;
	}
}
