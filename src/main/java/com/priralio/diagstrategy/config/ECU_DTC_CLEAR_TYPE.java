/*
 * One clear-fault-code option with English and Chinese display names and an integer parameter, all
 * public and defaulting to empty or zero.
 */
package com.priralio.diagstrategy.config;

/****************************清除故障码子功能信息************************/
public class ECU_DTC_CLEAR_TYPE {
	public String dtcClearTypeDisplayEnName ;
	public String dtcClearTypeDisplayCnName ;
	public int  dtcClearParam ;
	
	public ECU_DTC_CLEAR_TYPE(){
		dtcClearTypeDisplayEnName = "";
		dtcClearTypeDisplayCnName = "";
		dtcClearParam = 0;
	}
}
