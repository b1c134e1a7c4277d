/*
 * Abstracts the VCI transport that diagnostic services drive: opening and closing a CAN bus, a KWP
 * service layer, and a K-Line session with raw send and receive. Callers treat a return of 0 as
 * success. Receive calls report the byte count through a VciInterger out-parameter.
 */
package com.priralio.diagcom.management;

import com.priralio.bluetooth.CanLineConfig;
import com.priralio.bluetooth.KLineConfig;
import com.priralio.bluetooth.VciInterger;

public interface DiagServiceComProtocol
{
	public int OpenCANBus(CanLineConfig CanLineCfg);
	public int CloseCANBus();
	public int SendCanDiagData (byte chan, byte index, byte[] pDat, int DatLen);
	public int GetCanDiagData (byte chan, byte index, byte[] pDat, VciInterger DatRCVlen, int TimeOut);
	public int StartKwpService (byte chan, int RxID, int TxID, VciInterger index, byte STmin, byte BSmax);
	public int StopKwpService ();
	public int GetServiceResponse (byte[] pDat, VciInterger DatRCVlen, int TimeOut);
	public int SendServiceRequest (byte Service, byte[] pDat, int DatLen);

	public int StartKLineDiagnose (KLineConfig KLinePara) ;
	public int StopKLineDiagnose () ;
	public int SendKLineDiagData (byte[] pDat, int DatLen);
	public int GetKLineDiagData (byte[] pDat, VciInterger DatRCVlen, int TimeOut);
	public int SetWorkingMode (byte Mode) ;

}
