/*
 * Carries one page of rows plus the link to the next page. Both are null until set, so a reader
 * must check data before using it.
 */
package com.priralio.model;

import java.util.List;

/**
 * One page of a paged list: the rows and the address of the next page (null on the last one).
 */
public class PageModel<T> {
	private List<T> data;
	/**
	 * Null marks the last page, so a caller keeps loading pages until this is null.
	 */
	private String next_page_url;
	
	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}
	public String getNext_page_url() {
		return next_page_url;
	}
	public void setNext_page_url(String next_page_url) {
		this.next_page_url = next_page_url;
	}
}
