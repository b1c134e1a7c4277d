/*
 * Collects everything configured for one ECU: its name, lists of identification items, fault
 * codes, fault-read and fault-clear options, DTC extended data, freeze frames, monitored signals
 * and conversion methods, plus one ECU_DTC_STATUS object. The constructor gives every list a fresh
 * empty ArrayList and creates the status object, so each getter returns a non-null value until a
 * setter is passed null. Getters hand out the live lists, so callers populate this object by
 * adding to them; setters replace a list with the caller's instance without copying.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

/********************************ECU诊断信息***********************************/
public class EcuDiagInfo {
	String   ecuName;
	ArrayList<EcuIdentification>     ecuIdInfoList;
	ArrayList<ECU_DTC>               ecuDtcInfoList;
	ArrayList<ECU_DTC_READ_TYPE>     ecuDtcReadTypeList;
	ArrayList<ECU_DTC_CLEAR_TYPE>    ecuDtcClearTypeList;
	ECU_DTC_STATUS ecuDtcStatus ;
    ArrayList<EcuDtcExtdata>         ecuDtcExtdataList;
    ArrayList<EcuFrzFrame>           ecuFrzFrameList;
    ArrayList<EcuMntSignal>          ecuMntSignalList;
    ArrayList<EcuCompuMethod>        ecuCompuMethodList ;

	public EcuDiagInfo(){
		ecuName = "";
		ecuIdInfoList         = new ArrayList<EcuIdentification>();
		ecuDtcInfoList        = new ArrayList<ECU_DTC>();
		ecuDtcReadTypeList    = new ArrayList<ECU_DTC_READ_TYPE>();
		ecuDtcClearTypeList   = new ArrayList<ECU_DTC_CLEAR_TYPE>();
		ecuDtcExtdataList     = new ArrayList<EcuDtcExtdata>();
		ecuFrzFrameList       = new ArrayList<EcuFrzFrame>();
		ecuMntSignalList      = new ArrayList<EcuMntSignal>();
		ecuCompuMethodList    = new ArrayList<EcuCompuMethod>();
		ecuIdInfoList.clear();
		ecuDtcInfoList.clear();
		ecuDtcReadTypeList.clear();
		ecuDtcClearTypeList.clear();
		ecuDtcExtdataList.clear();
		ecuFrzFrameList.clear();
		ecuMntSignalList.clear();
		ecuCompuMethodList.clear();
		// The status object is created after the lists and is swapped out whole by setEcuDtcStatus
		// rather than updated field by field.
		ecuDtcStatus = new ECU_DTC_STATUS() ;
	}
	public String getEcuName() {
		return ecuName;
	}
	public void setEcuName(String ecuName) {
		this.ecuName = ecuName;
	}
	/**
	 * Because the returned list is the stored one, clearing it also empties this object's
	 * identification entries.
	 */
	public ArrayList<EcuIdentification> getEcuIdInfoList() {
		return ecuIdInfoList;
	}
	public void setEcuIdInfoList(ArrayList<EcuIdentification> ecuIdInfoList) {
		this.ecuIdInfoList = ecuIdInfoList;
	}
	public ArrayList<ECU_DTC> getEcuDtcInfoList() {
		return ecuDtcInfoList;
	}
	public void setEcuDtcInfoList(ArrayList<ECU_DTC> ecuDtcInfoList) {
		this.ecuDtcInfoList = ecuDtcInfoList;
	}
	public ArrayList<ECU_DTC_READ_TYPE> getEcuDtcReadTypeList() {
		return ecuDtcReadTypeList;
	}
	public void setEcuDtcReadTypeList(ArrayList<ECU_DTC_READ_TYPE> ecuDtcReadTypeList) {
		this.ecuDtcReadTypeList = ecuDtcReadTypeList;
	}
	public ArrayList<ECU_DTC_CLEAR_TYPE> getEcuDtcClearTypeList() {
		return ecuDtcClearTypeList;
	}
	public void setEcuDtcClearTypeList(ArrayList<ECU_DTC_CLEAR_TYPE> ecuDtcClearTypeList) {
		this.ecuDtcClearTypeList = ecuDtcClearTypeList;
	}
	public ArrayList<EcuDtcExtdata> getEcuDtcExtdataList() {
		return ecuDtcExtdataList;
	}
	public void setEcuDtcExtdataList(ArrayList<EcuDtcExtdata> ecuDtcExtdataList) {
		this.ecuDtcExtdataList = ecuDtcExtdataList;
	}
	public ArrayList<EcuFrzFrame> getEcuFrzFrameList() {
		return ecuFrzFrameList;
	}
	public void setEcuFrzFrameList(ArrayList<EcuFrzFrame> ecuFrzFrameList) {
		this.ecuFrzFrameList = ecuFrzFrameList;
	}
	public ArrayList<EcuMntSignal> getEcuMntSignalList() {
		return ecuMntSignalList;
	}
	public void setEcuMntSignalList(ArrayList<EcuMntSignal> ecuMntSignalList) {
		this.ecuMntSignalList = ecuMntSignalList;
	}
	public ArrayList<EcuCompuMethod> getEcuCompuMethodList() {
		return ecuCompuMethodList;
	}
	public void setEcuCompuMethodList(ArrayList<EcuCompuMethod> ecuCompuMethodList) {
		this.ecuCompuMethodList = ecuCompuMethodList;
	}
	public ECU_DTC_STATUS getEcuDtcStatus() {
		return ecuDtcStatus;
	}
	/**
	 * Accepts any ECU_DTC_STATUS, including null; later calls to getEcuDtcStatus return exactly
	 * what was passed.
	 */
	public void setEcuDtcStatus(ECU_DTC_STATUS ecuDtcStatus) {
		this.ecuDtcStatus = ecuDtcStatus;
	}

}
