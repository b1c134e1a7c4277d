/*
 * A monitored signal group: address, lid, data length and sample cycle, plus the sub-items that
 * split its data. All values start at empty or zero, and the getter returns the live list.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

/*****************************监测信号*****************************/
public class EcuMntSignal {
	String enName;
	String cnName;
	String description;
	int    address;
	int    dataLength;
	int    lid;
	int    sampleCyc;
	ArrayList<ECU_MNT_SIGNAL_SUBITEM> ecuMntSgnSitemList;
	public EcuMntSignal(){
		enName = "";
		cnName = "";
		description = "";
		address = 0;
		dataLength = 0;
		lid = 0;
		sampleCyc = 0;
		ecuMntSgnSitemList = new ArrayList<ECU_MNT_SIGNAL_SUBITEM>();
	}
	public int getLid() {
		return lid;
	}
	public ArrayList<ECU_MNT_SIGNAL_SUBITEM> getEcuMntSgnSitemList() {
		return ecuMntSgnSitemList;
	}
}
