/*
 * A DTC status entry: a status mask, English and Chinese descriptions, and a list of sub-statuses.
 * The getter returns the live list, so changes to it change this object.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

/*****************************故障码状态*****************************/
public class ECU_DTC_STATUS {
	int    dtcStatusMask;
	String enDescription;
	String cnDescription;
	ArrayList<ECU_DTC_SUB_STATUS> ecuDtcSubStatusList;
	public ECU_DTC_STATUS(){
		dtcStatusMask = 0;
		enDescription = "";
		cnDescription = "";
		ecuDtcSubStatusList = new ArrayList<ECU_DTC_SUB_STATUS>();
	}
	public int getDtcStatusMask() {
		return dtcStatusMask;
	}
	public ArrayList<ECU_DTC_SUB_STATUS> getEcuDtcSubStatusList() {
		return ecuDtcSubStatusList;
	}
}
