/*
 * Public-field record of one trouble code with its texts and status.
 */
package com.priralio.diag;

public class CDtc {
	public int nDtc = 0;      // 故障码
	public String sDtcName = "";   // 故障码名
	public String sDtcDes = "";
	public String sDtcStatus = "";
	public String sAdviceDes="";
}
