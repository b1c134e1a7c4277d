/*
 * Plain bean for one news list entry, with an int id and type, a title, and the creation time kept
 * as text exactly as it was set.
 */
package com.priralio.model;

/**
 * One news item of the news list; its page is /news?id=.
 */
public class QCNewsListModel{
	private int id;
	private int type;
	private String title;
	/**
	 * Stays a string. No date parsing happens here, so its format is whatever the setter received.
	 */
	private String created_at;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
}
