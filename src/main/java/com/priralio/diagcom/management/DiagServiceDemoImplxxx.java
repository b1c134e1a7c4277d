/*
 * Implements DiagService over K-Line. initService opens a session and readID sends a read request,
 * and both build their frames by hand in shared buffers. initService must succeed first, because
 * it stores the protocol object and sets m_bInitSuccess, which readID and exitService rely on.
 * Each frame carries a format byte, ECU address 0x10, tester address 0xF1 and a payload. It ends
 * in a checksum byte equal to the low 8 bits of the sum of all earlier bytes.
 */
package com.priralio.diagcom.management;

import android.util.Log;

import com.priralio.bluetooth.KLineConfig;
import com.priralio.bluetooth.VciInterger;

public class DiagServiceDemoImplxxx implements DiagService
{
	private static final String TAG = "DiagService";

	private DiagServiceComProtocol diagService = null;

	/**
	 * Stays false until the full init handshake succeeds; while it is false, readID sends nothing
	 * and returns ERR_DIAG_READ_ID.
	 */
	private	boolean m_bInitSuccess=false;
	/**
	 * Every request reuses both buffers, so each reply in ucRxData is overwritten by the next
	 * receive.
	 */
	private	byte[] ucTxData=new byte[1024];
	private	byte[] ucRxData=new byte[1024];
	private final byte targetAddress = 0x10; // K-Line中的ECU节点地址

	public DiagServiceDemoImplxxx ()
	{
	}

	@Override
	public int loadParameter(String inParam) {
		return 0;
	}

	@Override
	public int initService(DiagServiceComProtocol inComProtocolObject) {
		int nRet = DiagServiceMacro.ERR_DIAG_INIT;

		if (inComProtocolObject != null) {
			diagService	= inComProtocolObject;
			m_bInitSuccess = false;

			// The result is only logged, so init continues even when no session was running.
			if (diagService.StopKLineDiagnose() == 0)
			{
				Log.i (TAG, "StopKLineDiagnose 成功");
			}
			else
			{
				Log.e (TAG, "StopKLineDiagnose 错误");
			}

			if (diagService.SetWorkingMode((byte)2) == 0)
			{
				Log.i (TAG, "KLine SetWorkingMode 成功");

				KLineConfig KLineCfg = new KLineConfig();

				KLineCfg.initMode = 0x10;
				KLineCfg.workingMode = 0;
				KLineCfg.baudRate = 10400;
				KLineCfg.Tester_InterByteTime_ms = 0;
				KLineCfg.ECU_MaxInterByteTime_ms = 20; //P1max
				KLineCfg.ECU_MaxResponseTime_ms = 1000;
				KLineCfg.Tester_MaxNewRequestTime_ms = 5000;
				KLineCfg.init_frame[0] = (byte)0x81;
				KLineCfg.init_frame[1] = targetAddress; // ECU地址
				KLineCfg.init_frame[2] = (byte)0xF1;
				KLineCfg.init_frame[3] = (byte)0x81;
				// Byte 4 must start at zero because the loop accumulates into it with byte
				// wraparound: 0x81+0x10+0xF1+0x81 is 0x203, which is stored as 0x03.
				KLineCfg.init_frame[4] = 0;
				// 校验和：前4字节之和
				for(int i=0;i<4;i++)
					KLineCfg.init_frame[4] += KLineCfg.init_frame[i];

				if (diagService.StartKLineDiagnose(KLineCfg) == 0)
				{
					Log.i (TAG, "StartKLineDiagnose 成功");

					VciInterger rxLen = new VciInterger();
					if (diagService.GetKLineDiagData(ucRxData, rxLen, DiagServiceMacro.TIME_OUT) == 0) // 此条命令接受到多少数据
					{
						Log.i (TAG, "get "+"StartKLineDiagnose 成功");
						// Byte 3 of the reply must be 0xC1, which is the request's 0x81 plus 0x40;
						// any other value stops init.
						if (ucRxData[3] == (byte)0xC1)
						{
							Log.i (TAG, "get "+"StartKLineDiagnose 成功 111");

							ucTxData[0] = (byte)0x87;
							ucTxData[1] = targetAddress; // ECU地址
							ucTxData[2] = (byte)0xF1;
							ucTxData[3] = (byte)0x83;
							ucTxData[4] = 0x03;
							ucTxData[5] = 0x00;
							ucTxData[6] = 0x50;
							ucTxData[7] = 0x00;
							ucTxData[8] = (byte)0xFF;
							ucTxData[9] = 0x00;
							// Applies the same checksum rule over bytes 0 to 9: their sum, 0x35D,
							// leaves 0x5D in byte 10, and the frame goes out as 11 bytes.
							ucTxData[10] = 0x00;
							for (int iLoop = 0; iLoop < 10; iLoop++)
							{
								ucTxData[10] += ucTxData[iLoop];
							}

							// 进入诊断开始诊断
							if (diagService.SendKLineDiagData(ucTxData, 11) == 0)
							{
								Log.i (TAG, "开始KLine诊断请求成功");

								if (diagService.GetKLineDiagData(ucRxData, rxLen, DiagServiceMacro.TIME_OUT) == 0)
								{
									Log.i (TAG, "RX 开始诊断应答成功");
									// Only a reply whose byte 3 is 0xC3, which is 0x83 plus 0x40,
									// marks the instance initialized and returns ERR_DIAG_OK.
									if (ucRxData[3] == (byte)0xC3)
									{
										Log.i (TAG, "get "+"开始诊断  成功 222");
										m_bInitSuccess = true;
										nRet = DiagServiceMacro.ERR_DIAG_OK;
									}
									else
									{
										Log.e (TAG, "get "+"开始诊断  失败222");
									}
								}
								else
								{
									Log.e (TAG, "RX 开始诊断应答失败");
								}
							}
							else
							{
								Log.i (TAG, "开始KLine诊断请求失败");
							}
						}
						else
						{
							Log.i (TAG, "get "+"StartKLineDiagnose 失败111");
						}
					}
					else
					{
						Log.e (TAG, "get "+"StartKLineDiagnose 失败");
					}
				}
				else
				{
					Log.e (TAG, "StartKLineDiagnose 失败");
				}
			}
			else
			{
				Log.e (TAG, "KLine SetWorkingMode 错误");
			}
		}

		return nRet;
	}

	@Override
	public int readID(int inLid, DiagServiceMacro.ParaInOutBuf inOutPara) {

		int nRet = DiagServiceMacro.ERR_DIAG_READ_ID;
		VciInterger rxLen = new VciInterger();

		if (m_bInitSuccess)
		{
			ucTxData[0] = (byte)0x82;
			ucTxData[1] = targetAddress;  //ECU地址
			ucTxData[2] = (byte)0xF1;
			ucTxData[3] = (byte)0x1A;
			// Only the low byte of inLid is sent, so 0x190 and 0x90 request the same ID.
			ucTxData[4] = (byte)(inLid & 0xFF);
			// The checksum is the low byte of the five-byte sum; for LID 0x90 that sum is 0x22D,
			// giving 0x2D.
			ucTxData[5] = (byte)(ucTxData[0]+ucTxData[1]+ucTxData[2]+ucTxData[3]+ucTxData[4]);

			int SendKlldRet = diagService.SendKLineDiagData(ucTxData,6); // 发送读取ECU ID命令
			if (SendKlldRet == 0)
			{
				Log.i (TAG, "读取ECU ID命令 成功");
			}
			else
			{
				Log.i (TAG, "读取ECU ID命令 失败");
				return nRet;
			}
			if (diagService.GetKLineDiagData(ucRxData, rxLen, DiagServiceMacro.TIME_OUT) == 0)
			{
				Log.i (TAG, "RX 读取ECU ID命令  成功");
			}
			else
			{
				Log.i (TAG, "RX 读取ECU ID命令 失败");
				return nRet;
			}

			StringBuffer str = new StringBuffer("ECU ID RX -> ");
			for (int ii = 0; ii < rxLen.data; ii++) {
				str.append(String.format("%02X ", ucRxData[ii]));
			}

			Log.e (TAG, str.toString());

			int iStep = 3;
			int iStart = 5;

			// 长度信息
			if (((byte)(ucRxData[0] << 2) == (byte)0x00))
			{
				iStep++;
				iStart++;
			}

			// 0x5A is the request's 0x1A plus 0x40. Everything from iStart to the end of the
			// received bytes is copied to the start of inOutBuf: for example, 10 bytes with iStart
			// 5 copy 5. Any other byte leaves ERR_DIAG_READ_ID.
			if (0x5A == ucRxData[iStep]) // Positive Response
			{
				nRet = DiagServiceMacro.ERR_DIAG_OK;
				int iNumRead = rxLen.data - iStart;
				System.arraycopy(ucRxData, iStart, inOutPara.inOutBuf, 0, iNumRead);
			}
			else if (0x7F == ucRxData[iStep]) // Negative Response
			{
				nRet = DiagServiceMacro.ERR_DIAG_READ_ID;
			}
		}

		return nRet;
	}

	@Override
	public int readDTC(DiagServiceMacro.ParameterReadDtc para) {
		return 0;
	}

	@Override
	public int readFrzFrame(int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara) {
		return 0;
	}

	@Override
	public int readExtData(int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara) {
		return 0;
	}

	@Override
	public int clearDTC(int inParam) {
		return 0;
	}

	@Override
	public int readDataByLocalId(int inLid, DiagServiceMacro.ParaInOutBuf inOutPara) {
		return 0;
	}

	@Override
	public int readDataByAddress(int inAddress, DiagServiceMacro.ParaInOutBuf inOutPara) {
		return 0;
	}

	@Override
	public int testerPresent ()
	{
		return 0;
	}

	/**
	 * Requires a prior initService call with a non-null protocol object, since diagService starts
	 * null. Both close steps always run, and a failure in either one turns the result into
	 * ERR_DIAG_EXIT.
	 */
	@Override
	public int exitService() {
		int nRet = DiagServiceMacro.ERR_DIAG_OK;
		m_bInitSuccess = false;

		if (diagService.CloseCANBus() == 0)
		{
			Log.i (TAG, "CloseCANBus 成功");
		}
		else
		{
			Log.e (TAG, "CloseCANBus 错误");
			nRet = DiagServiceMacro.ERR_DIAG_EXIT;
		}

		if (diagService.StopKwpService() == 0)
		{
			Log.i (TAG, "StopKwpService 成功");
		}
		else
		{
			Log.e (TAG, "StopKwpService 错误");
			nRet = DiagServiceMacro.ERR_DIAG_EXIT;
		}

		return nRet;
	}
}
