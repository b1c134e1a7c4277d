/*
 * Defines the diagnostic services a caller runs over a DiagServiceComProtocol after initService:
 * reading IDs, DTCs, freeze frames, extended data and live data, and clearing DTCs. Each method
 * returns an int error code, and results come back in the buffer objects the caller supplies.
 */
package com.priralio.diagcom.management;

public interface DiagService
{
	/**
	 *
	 * @param inParam		参数
	 * @return				错误码
	 */
	public int loadParameter (String inParam);

	/**
	 *
	 * @param inComProtocolObject  通行协议对象
	 * @return 				错误码
	 */
	public int initService (DiagServiceComProtocol inComProtocolObject);

	public int readID (int inLid, DiagServiceMacro.ParaInOutBuf inOutPara);

	public int readDTC (DiagServiceMacro.ParameterReadDtc inOutPara);
	public int readFrzFrame (int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara);
	public int readExtData (int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara);
	public int clearDTC (int inParam);

	public int readDataByLocalId (int inLid, DiagServiceMacro.ParaInOutBuf inOutPara);
	public int readDataByAddress (int inAddress, DiagServiceMacro.ParaInOutBuf inOutPara);
	public int testerPresent ();
	public int exitService ();

}
