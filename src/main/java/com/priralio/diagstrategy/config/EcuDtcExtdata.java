/*
 * A DTC extended-data record: a did, a total data length and descriptions, made of the sub-items
 * in the list. The list starts empty, and the getter returns the live list itself.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

/*****************************故障码扩展数据*****************************/
public class EcuDtcExtdata {
	String enName;
	String cnName;
	String description;
	int    did;
	int    dataLength;
	ArrayList<ECU_DTC_EXTDATA_SUBITEM> ecuExtdataSubitemList;
	public EcuDtcExtdata(){
		enName = "";
		cnName = "";
		description = "";
		did = 0;
		dataLength = 0;
		ecuExtdataSubitemList = new ArrayList<ECU_DTC_EXTDATA_SUBITEM>();
	}
	public String getEnName() {
		return enName;
	}
	public ArrayList<ECU_DTC_EXTDATA_SUBITEM> getEcuExtdataSubitemList() {
		return ecuExtdataSubitemList;
	}
}
