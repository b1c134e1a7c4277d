/*
 * Holds the diagnostic strategy settings for an ECU: a communication library entry and a protocol
 * library entry, three lists of DstDllInfo entries (testSer, dataSer, exptSer), several picture
 * names, an advice path, the name of the ECU diagnostic info, a comment and version text. Every
 * library slot and list is created in the constructor and every string starts empty, so nothing is
 * null until a setter stores null. All accessors are plain reads and writes of these fields, with
 * no validation or copying.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

/*****************************ECU诊断策略类*********************************/
public class EcuDiagStrategyCfg {
	DstDllInfo dstComDll;
	DstDllInfo dstProtocolDll;
	ArrayList<DstDllInfo> testSerDllList;
	ArrayList<DstDllInfo> dataSerDllList;
	ArrayList<DstDllInfo> exptSerDllList;
	String buttonPicName;
	String titlePicName;
	String previewPicName;
	String advicePath;
	/**
	 * Only a name is stored here; nothing in this class loads or links the diagnostic info it
	 * names.
	 */
	String ecuDiagInfoName;
	String strategyComment;
	String versionAuthor;
	/**
	 * Kept as free text; no date format is parsed or checked.
	 */
	String versionDate;
	String versionInfo;
	public EcuDiagStrategyCfg(){
		// The two single library entries are separate DstDllInfo objects, so editing one through
		// its getter never affects the other.
		dstComDll       = new DstDllInfo();
		dstProtocolDll  = new DstDllInfo();
		testSerDllList  = new ArrayList<DstDllInfo>();
		dataSerDllList  = new ArrayList<DstDllInfo>(); 
		exptSerDllList  = new ArrayList<DstDllInfo>();
		testSerDllList.clear();
		dataSerDllList.clear();
		exptSerDllList.clear();
		buttonPicName      = "";
		titlePicName       = "";
		previewPicName     = "";
		advicePath         = "";
		ecuDiagInfoName    = "";
		strategyComment    = "";
		versionAuthor      = "";
		versionDate        = "";
		versionInfo        = "";
	}
	/**
	 * Returns the stored instance, so calling its setters changes this configuration directly.
	 */
	public DstDllInfo getDstComDll() {
		return dstComDll;
	}
	public void setDstComDll(DstDllInfo dstComDll) {
		this.dstComDll = dstComDll;
	}
	public DstDllInfo getDstProtocolDll() {
		return dstProtocolDll;
	}
	public void setDstProtocolDll(DstDllInfo dstProtocolDll) {
		this.dstProtocolDll = dstProtocolDll;
	}
	public ArrayList<DstDllInfo> getTestSerDllList() {
		return testSerDllList;
	}
	public void setTestSerDllList(ArrayList<DstDllInfo> testSerDllList) {
		this.testSerDllList = testSerDllList;
	}
	public ArrayList<DstDllInfo> getDataSerDllList() {
		return dataSerDllList;
	}
	public void setDataSerDllList(ArrayList<DstDllInfo> dataSerDllList) {
		this.dataSerDllList = dataSerDllList;
	}
	public ArrayList<DstDllInfo> getExptSerDllList() {
		return exptSerDllList;
	}
	public void setExptSerDllList(ArrayList<DstDllInfo> exptSerDllList) {
		this.exptSerDllList = exptSerDllList;
	}
	public String getButtonPicName() {
		return buttonPicName;
	}
	public void setButtonPicName(String buttonPicName) {
		this.buttonPicName = buttonPicName;
	}
	public String getTitlePicName() {
		return titlePicName;
	}
	public void setTitlePicName(String titlePicName) {
		this.titlePicName = titlePicName;
	}
	public String getPreviewPicName() {
		return previewPicName;
	}
	public void setPreviewPicName(String previewPicName) {
		this.previewPicName = previewPicName;
	}
	public String getAdvicePath() {
		return advicePath;
	}
	public void setAdvicePath(String advicePath) {
		this.advicePath = advicePath;
	}
	public String getEcuDiagInfoName() {
		return ecuDiagInfoName;
	}
	public void setEcuDiagInfoName(String ecuDiagInfoName) {
		this.ecuDiagInfoName = ecuDiagInfoName;
	}
	public String getStrategyComment() {
		return strategyComment;
	}
	public void setStrategyComment(String strategyComment) {
		this.strategyComment = strategyComment;
	}
	public String getVersionAuthor() {
		return versionAuthor;
	}
	public void setVersionAuthor(String versionAuthor) {
		this.versionAuthor = versionAuthor;
	}
	public String getVersionDate() {
		return versionDate;
	}
	public void setVersionDate(String versionDate) {
		this.versionDate = versionDate;
	}
	public String getVersionInfo() {
		return versionInfo;
	}
	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}
}
