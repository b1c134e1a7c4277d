/*
 * An ECU identification entry read by its lid with a given data length, split into the fields in
 * its sub-item list. The list starts empty, and the getter returns it directly.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

/*****************************ECU标识符*****************************/
public class EcuIdentification {
	String enName;
	String cnName;
	int    dataLength;
	int    lid;
	ArrayList<ECU_ID_SUBITEM> ecuIdSubitemList;
	public EcuIdentification(){
		enName = "";
		cnName = "";
		dataLength = 0;
		lid = 0;
		ecuIdSubitemList = new ArrayList<ECU_ID_SUBITEM>();
	}
	public int getDataLength() {
		return dataLength;
	}
	public int getLid() {
		return lid;
	}
	public ArrayList<ECU_ID_SUBITEM> getEcuIdSubitemList() {
		return ecuIdSubitemList;
	}
}
