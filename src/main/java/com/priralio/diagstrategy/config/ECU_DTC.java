/*
 * Describes one fault code entry: the numeric code, English and Chinese descriptions, SPN and FMI
 * values, OBD text, an associated freeze-frame name, a data expression and an advice file name.
 * Every field starts at zero or an empty string, and each one has a plain getter and setter that
 * store the value exactly as given, with no range or null checks.
 */
package com.priralio.diagstrategy.config;

/*****************************设备故障码信息*****************************/
public class ECU_DTC {
	int    dtc;
	String enDescription;
	String cnDescription;
	int    dtcSpn;
	/**
	 * Stored as a char holding a small number; the constructor sets it to the zero character, not
	 * the digit '0'.
	 */
	char   dtcFmi;
	String obdInfo;
	String frzFrameName;
	String dataEx;//数据表达式
	String adviceFileName;
	public ECU_DTC(){
		dtc = 0;
		enDescription = "";
		cnDescription = "";
		dtcSpn = 0;
		dtcFmi = 0;
		obdInfo = "";
		frzFrameName = "";
		dataEx = "";
		adviceFileName = "";
		
	}
	public int getDtc() {
		return dtc;
	}
	public void setDtc(int dtc) {
		this.dtc = dtc;
	}
	public String getEnDescription() {
		return enDescription;
	}
	public void setEnDescription(String enDescription) {
		this.enDescription = enDescription;
	}
	public String getCnDescription() {
		return cnDescription;
	}
	public void setCnDescription(String cnDescription) {
		this.cnDescription = cnDescription;
	}
	public int getDtcSpn() {
		return dtcSpn;
	}
	public void setDtcSpn(int dtcSpn) {
		this.dtcSpn = dtcSpn;
	}
	public char getDtcFmi() {
		return dtcFmi;
	}
	public void setDtcFmi(char dtcFmi) {
		this.dtcFmi = dtcFmi;
	}
	public String getObdInfo() {
		return obdInfo;
	}
	public void setObdInfo(String obdInfo) {
		this.obdInfo = obdInfo;
	}
	public String getFrzFrameName() {
		return frzFrameName;
	}
	public void setFrzFrameName(String frzFrameName) {
		this.frzFrameName = frzFrameName;
	}
	public String getDataEx() {
		return dataEx;
	}
	public void setDataEx(String dataEx) {
		this.dataEx = dataEx;
	}
	public String getAdviceFileName() {
		return adviceFileName;
	}
	public void setAdviceFileName(String adviceFileName) {
		this.adviceFileName = adviceFileName;
	}
}
