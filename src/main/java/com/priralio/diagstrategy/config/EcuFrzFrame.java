/*
 * A freeze frame: an fid, a total data length and descriptions, made of the sub-items in the list.
 * The list starts empty, and the getter hands out the live list itself.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

/*****************************冻结帧*****************************/
public class EcuFrzFrame {
	String enName;
	String cnName;
	String description;
	int    fid;
	int    dataLength;
	ArrayList<ECU_FRZ_FRAME_SUBITEM> ecuFrzFrameSubitemList;
	public EcuFrzFrame(){
		enName = "";
		cnName = "";
		description = "";
		fid = 0;
		dataLength = 0;
		ecuFrzFrameSubitemList = new ArrayList<ECU_FRZ_FRAME_SUBITEM>();
	}
	public String getEnName() {
		return enName;
	}
	public ArrayList<ECU_FRZ_FRAME_SUBITEM> getEcuFrzFrameSubitemList() {
		return ecuFrzFrameSubitemList;
	}
}
