/*
 * Describes one sub-status value with English and Chinese text and a visibility flag stored as an
 * int.
 */
package com.priralio.diagstrategy.config;

public class ECU_DTC_SUB_STATUS_DES {
	int subStatusValue;
	String enSubStatusDes;
	String cnSubStatusDes;
	int    visible;
	public ECU_DTC_SUB_STATUS_DES() {
		subStatusValue = 0;
		enSubStatusDes = "";
		cnSubStatusDes = "";
		// Visibility defaults to 1, unlike every other field here, so a new entry starts with the
		// flag set unless a setter changes it.
		visible = 1;
	}
	public int getSubStatusValue() {
		return subStatusValue;
	}
	public void setSubStatusValue(int subStatusValue) {
		this.subStatusValue = subStatusValue;
	}
	public String getEnSubStatusDes() {
		return enSubStatusDes;
	}
	public void setEnSubStatusDes(String enSubStatusDes) {
		this.enSubStatusDes = enSubStatusDes;
	}
	public String getCnSubStatusDes() {
		return cnSubStatusDes;
	}
	public void setCnSubStatusDes(String cnSubStatusDes) {
		this.cnSubStatusDes = cnSubStatusDes;
	}
	public int getVisible() {
		return visible;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}
}
