/*
 * Describes one way of reading fault codes: English and Chinese names plus two integer parameters,
 * each paired with its own description text. All six fields start at zero or empty, and each has a
 * getter and setter that store the value unchanged.
 */
package com.priralio.diagstrategy.config;

/*************************************DTC读功能************************/
public class ECU_DTC_READ_TYPE {
	String dtcRdTypeEnName ;
	String dtcRdTypeCnName ;
	/**
	 * The first and second parameters are independent integers; nothing here checks their range,
	 * so any int a setter receives is kept as is.
	 */
	int    dtcRdFirstParam ;
	String dtcRdFirstParamDescription ;
	int    dtcRdSecondParam ;
	String dtcRdSecondParamDescription ;
	/**
	 * Strings default to empty rather than null, so getters return non-null text until a setter
	 * stores null.
	 */
	public ECU_DTC_READ_TYPE(){
		dtcRdTypeEnName = "";
		dtcRdTypeCnName = "";
		dtcRdFirstParam = 0;
		dtcRdFirstParamDescription = "";
		dtcRdSecondParam = 0;
		dtcRdSecondParamDescription = "";		
	}
	public String getDtcRdTypeEnName() {
		return dtcRdTypeEnName;
	}
	public void setDtcRdTypeEnName(String dtcRdTypeEnName) {
		this.dtcRdTypeEnName = dtcRdTypeEnName;
	}
	public String getDtcRdTypeCnName() {
		return dtcRdTypeCnName;
	}
	public void setDtcRdTypeCnName(String dtcRdTypeCnName) {
		this.dtcRdTypeCnName = dtcRdTypeCnName;
	}
	public int getDtcRdFirstParam() {
		return dtcRdFirstParam;
	}
	public void setDtcRdFirstParam(int dtcRdFirstParam) {
		this.dtcRdFirstParam = dtcRdFirstParam;
	}
	public String getDtcRdFirstParamDescription() {
		return dtcRdFirstParamDescription;
	}
	public void setDtcRdFirstParamDescription(String dtcRdFirstParamDescription) {
		this.dtcRdFirstParamDescription = dtcRdFirstParamDescription;
	}
	public int getDtcRdSecondParam() {
		return dtcRdSecondParam;
	}
	public void setDtcRdSecondParam(int dtcRdSecondParam) {
		this.dtcRdSecondParam = dtcRdSecondParam;
	}
	public String getDtcRdSecondParamDescription() {
		return dtcRdSecondParamDescription;
	}
	public void setDtcRdSecondParamDescription(String dtcRdSecondParamDescription) {
		this.dtcRdSecondParamDescription = dtcRdSecondParamDescription;
	}
}
