/*
 * Carries the settings for initializing an ECU link: a channel number, an init type and two string
 * parameters, exposed through plain getters and setters.
 */
package com.priralio.diag;

public class EcuInitInformation {
	private int Channel;
	
	//ECU初始化类型
	private int InitType;
	private String InitParm1;
	private String InitParm2;
	public int getChannel() {
		return Channel;
	}
	public void setChannel(int channel) {
		Channel = channel;
	}
	public int getInitType() {
		return InitType;
	}
	public void setInitType(int initType) {
		InitType = initType;
	}
	public String getInitParm1() {
		return InitParm1;
	}
	public void setInitParm1(String initParm1) {
		InitParm1 = initParm1;
	}
	public String getInitParm2() {
		return InitParm2;
	}
	public void setInitParm2(String initParm2) {
		InitParm2 = initParm2;
	}
	
	/**
	 * Prints each field as its label, its value and four spaces, so an unset string appears as
	 * null and an unset int as 0.
	 */
	@Override
	public String toString() {
		String ChannelStr="Channel:"+Channel+"    ";
		String InitTypeStr="InitType:"+InitType+"    ";
		String InitParm1Str="InitParm1:"+InitParm1+"    ";
		String InitParm2Str="InitParm2:"+InitParm2+"    ";
		return ChannelStr+InitTypeStr+InitParm1Str+InitParm2Str;
	}
}
