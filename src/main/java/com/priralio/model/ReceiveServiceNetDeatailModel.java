/*
 * Two-field reply holder for one service station's details. The station is the list's first
 * element only when the list is non-null and non-empty.
 */
package com.priralio.model;

import java.util.List;

/**
 * Detail reply: status and the one ServiceNetModel asked for as data[0].
 */
public class ReceiveServiceNetDeatailModel {
	private String status;
	private List<ServiceNetModel> data;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<ServiceNetModel> getData() {
		return data;
	}
	public void setData(List<ServiceNetModel> data) {
		this.data = data;
	}
}
