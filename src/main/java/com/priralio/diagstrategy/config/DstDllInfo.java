/*
 * Holds three strings describing one dynamic library entry: a display name, a library name and a
 * parameter name.
 */
package com.priralio.diagstrategy.config;

/****************************动态库信息********************************/
public class DstDllInfo {
	String disName;
	String dllName;
	String parName;
	/**
	 * All three start as empty strings rather than null, so getters return usable text before any
	 * setter runs.
	 */
	public DstDllInfo(){
		disName = "";
		dllName = "";
		parName = "";
	}
	public String getDisName() {
		return disName;
	}
	public void setDisName(String disName) {
		this.disName = disName;
	}
	public String getDllName() {
		return dllName;
	}
	public void setDllName(String dllName) {
		this.dllName = dllName;
	}
	public String getParName() {
		return parName;
	}
	public void setParName(String parName) {
		this.parName = parName;
	}
}
