/*
 * Holds a user's int id and name through plain getters and setters; both read 0 or null until set.
 */
package com.priralio.model;

/**
 * A business user (ywy) as the log-in reply carries it.
 */
public class BussinesUserModel{
	private int id;
	private String name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
