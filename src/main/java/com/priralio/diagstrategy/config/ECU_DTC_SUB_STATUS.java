/*
 * Groups an integer sub-status mask with a list of ECU_DTC_SUB_STATUS_DES descriptions; the list
 * starts empty.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

public class ECU_DTC_SUB_STATUS {
	int  subMask;
	ArrayList<ECU_DTC_SUB_STATUS_DES> ecuDtcSubStatusDesList;
	public ECU_DTC_SUB_STATUS(){
		subMask = 0;
		ecuDtcSubStatusDesList = new ArrayList<ECU_DTC_SUB_STATUS_DES>();
		ecuDtcSubStatusDesList.clear();
	}
	
	public int getSubMask() {
		return subMask;
	}
	public void setSubMask(int subMask) {
		this.subMask = subMask;
	}
	/**
	 * Returns the live list, so entries a caller adds become part of this object; the setter
	 * likewise keeps the caller's list itself, not a copy.
	 */
	public ArrayList<ECU_DTC_SUB_STATUS_DES> getEcuDtcSubStatusDesList() {
		return ecuDtcSubStatusDesList;
	}
	public void setEcuDtcSubStatusDesList(
			ArrayList<ECU_DTC_SUB_STATUS_DES> ecuDtcSubStatusDesList) {
		this.ecuDtcSubStatusDesList = ecuDtcSubStatusDesList;
	}
	
}
