/*
 * Runs diagnostic requests against one ECU over CAN by sending request frames through a
 * DiagServiceComProtocol and accepting only replies that begin with the expected positive response
 * byte. initService must succeed first: it stops any running KWP service, sets working mode 2,
 * starts a KWP service and keeps its index, opens the CAN bus, and only then sets m_bInitSuccess,
 * which sendRequest checks before sending. Each diagnostic method fills the shared ucTxData
 * buffer, calls sendRequest, and copies a payload out of the shared ucRxData after fitsRxData
 * checks its bounds. Because both buffers are instance fields, calls on one instance must not
 * overlap.
 */
package com.priralio.diagcom.management;

import android.util.Log;

import com.priralio.bluetooth.CanLineConfig;
import com.priralio.bluetooth.VciInterger;

public class EcuDiagServiceEdc17
	implements DiagService
{
	/**
	 * Protocol object supplied to initService; every send, receive and bus call goes through it.
	 */
	private DiagServiceComProtocol diagService = null;
	/**
	 * Only initService sets it true, after all setup steps succeed; while false, sendRequest
	 * returns false without sending.
	 */
	private boolean		m_bInitSuccess = false;	//服务端是否初始化成功
	/**
	 * Both buffers are reused by every request, so each response overwrites the previous one.
	 */
	private byte		ucTxData[] = new byte[1024];
	private byte		ucRxData[] = new byte[1024];
	private static final String TAG = "DiagService_Edc17";
	private final byte	CAN_CHANNAL = 0;
	/**
	 * Index returned by StartKwpService, passed with every send and receive.
	 */
	private byte	kwpServiceIndex = 0;			//服务编号
	
	@Override
	public int loadParameter(String paramFilePathName)
	{
		// Ignores the path and always reports success.
		return 0;
	}

	@Override
	public int initService(DiagServiceComProtocol comProtocol)
	{		
		//判断是否已经连接
		if(comProtocol == null)
			return 1; //失败
		// Stored before setup so that exitService can use it even when a later step fails.
		this.diagService = comProtocol; 
		//初始化
		m_bInitSuccess = false;
		
		//停止 KWP 服务
		int iRet = diagService.StopKwpService();
		if(iRet == 0)
			Log.i(TAG, "StopKwpService Success."); 		
		else
			Log.e(TAG, "StopKwpService Error."); //不用处理该错误和成功
		
		//设置工作模式
		iRet = diagService.SetWorkingMode((byte)2);
		if(iRet == 0)
			Log.i(TAG, "SetWorkingMode Success."); 
		else
		{
			Log.e(TAG, "SetWorkingMode Error.");
			return 1;
		}
		
		//设置使用的服务及连接参数
		VciInterger index = new VciInterger();
		
		// Channel 0 with IDs 0x610 and 0x6f1; the started service's index comes back through
		// index.
		iRet = diagService.StartKwpService(CAN_CHANNAL, 0x610, 0x6f1, index, (byte)0x14, (byte)0);
		if(iRet != 0)
		{
			Log.e(TAG, "StartKwpService Error");
			return 1;
		}
		else
		{
			Log.i(TAG, "StartKwpService Success.");
			// Truncated to a byte before being stored.
			kwpServiceIndex = (byte)index.getData();
		}
		CanLineConfig lineCfg = new CanLineConfig();
		lineCfg.baud_0 = (short)0x80FA;
		lineCfg.bt_0 = 0;
		iRet = diagService.OpenCANBus(lineCfg);
		if(iRet != 0)
		{
			Log.e(TAG, "OpenCANBus Error.");
			return 1;
		}
		else
		{
			Log.i(TAG, "OpenCANBus Success.");
		}
		
		
		//准备
		m_bInitSuccess = true;   //已经初始化成功
		
		return 0;
//        0 = 无错误
//        1 = 失败
	}

	@Override
	public int exitService()
	{
		// The flag is cleared first so no request can be sent while the bus closes; close errors
		// are only logged and the method always returns 0.
		int ret = 0;
		//服务端初始化状态
		m_bInitSuccess = false;

		//关闭 CAN 连接
		ret = diagService.CloseCANBus();
		if(ret == 0)
			Log.i(TAG, "CloseCANBus 成功"); 
		else
			Log.e(TAG, "CloseCANBus 错误"); 

		//停止 KWP 诊断服务
		ret = diagService.StopKwpService();
		if(ret == 0)
			Log.i(TAG, "StopKwpService 成功"); 
		else
			Log.e(TAG, "StopKwpService 错误"); 
		return 0;
	}

	@Override
	public int readID(int inLid, DiagServiceMacro.ParaInOutBuf inOutPara)
	{
		// Request 1A plus the low byte of inLid; the payload follows the response code and echoed
		// identifier, so rxLen 10 copies 8 bytes from index 2.
		ucTxData[0] = (byte)0x1A;
		ucTxData[1] = (byte)(inLid & 0xff);
		boolean bRet = false;
		VciInterger rxLen = new VciInterger();
		
		bRet = sendRequest(ucTxData, 2, ucRxData, rxLen, (byte)0x5A, 0);

		//有返回，但返回错误
		if(!bRet)
			return 3;//失败

		//处理数据
		int nDataByteLen = rxLen.data - 2;	//有效数据的长度 - 响应码及标识
		if(!fitsRxData(2, nDataByteLen, rxLen, inOutPara.inOutBuf))
			return 3;
		
		inOutPara.inOutBufLength = nDataByteLen;
		System.arraycopy(ucRxData, 2, inOutPara.inOutBuf, 0, nDataByteLen);
		return 0;
	}
	
	@Override
	public int readDTC(DiagServiceMacro.ParameterReadDtc para)
	{
		// readParam1 goes big-endian into bytes 2 and 3; the response holds a count at index 1 and
		// then 3-byte records from index 2.
		ucTxData[0] = (byte)0x18;
		ucTxData[1] = (byte)para.readParam0;
		ucTxData[2] = (byte)((para.readParam1&0xff00)>>8);
		ucTxData[3] = (byte)(para.readParam1&0xff);
		
		VciInterger rxLen = new VciInterger();
		boolean bRet = sendRequest(ucTxData, 4, ucRxData, rxLen, (byte)0x58, 0);
		if(!bRet)
		{				
				//有返回，但返回错误
				return 4;	//失败
		}
		else
		{
			//返回了
			int nDtcCnt = 0xff&ucRxData[1];
			// A count larger than the complete records received or than either output buffer
			// returns 4 without writing any output.
			if(nDtcCnt > dtcRecordCount(rxLen) || nDtcCnt > para.outDtcRsBuf.length || nDtcCnt > para.outDtcStatusBuf.length)
				return 4;
			para.outNumberOfDtc = nDtcCnt;
			for(int k=0; k<nDtcCnt; k++)
			{
				// Each record is two code bytes, high byte first, then one status byte.
				para.outDtcRsBuf[k] = ((0xff&ucRxData[2+k*3])<<8)|(0xff&(ucRxData[3+k*3]));
				para.outDtcStatusBuf[k] = ucRxData[4+k*3];
				// Keeps bits 4 to 13 and shifts them down, so 0x1235 becomes 0x1230 and then
				// 0x123.
				para.outDtcRsBuf[k] = para.outDtcRsBuf[k] & 0x3FF0;  //屏蔽最低 4Bit
				para.outDtcRsBuf[k] = para.outDtcRsBuf[k] >> 4;
			}
		}
		return 0;
	}
	

	@Override
	public int readFrzFrame(int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara)
	{
		//先判断DTC是否被查出
		int dwDTCSelect = 0;
		// The DTC must first be found in a fixed full read (18 00 FF 00) by comparing each
		// record's reduced code with inDtc.
		int tmpDTCSelect = 0;
		boolean	bIsFindDtc = false;
		ucTxData[0] = 0x18;
		ucTxData[1] = 0x0;
		ucTxData[2] = (byte)0xFF;
		ucTxData[3] = 0x0;
		//读取诊断数据
		VciInterger rxLen = new VciInterger();
		int rspCodeOffset = 0;
		boolean bReadDtc = sendRequest(ucTxData, 4, ucRxData, rxLen, (byte)0x58, rspCodeOffset);
		
		if(bReadDtc)
		{
			//返回了
			int cnt  = Math.min(ucRxData[1], dtcRecordCount(rxLen));
			for(int m=0; m<cnt; m++)
			{
				dwDTCSelect = ((0xff&ucRxData[2+m*3])<<8)|(0xff&(ucRxData[3+m*3]));
				tmpDTCSelect = dwDTCSelect & 0x3FF0;  //屏蔽最低 4Bit
				tmpDTCSelect = tmpDTCSelect >> 4;
				if(tmpDTCSelect == inDtc)
				{
					bIsFindDtc = true;
					break;
				}
			}
		}

		// Also reached when the DTC read itself fails.
		if(!bIsFindDtc)
			return 6; //错误码 6：DTC 未被查出

		// The matched record's raw 14-bit code, low nibble included, is what the freeze-frame
		// request 12 00 04 hi lo sends.
		dwDTCSelect = dwDTCSelect & 0x3fff;
		ucTxData[0] = 0x12;
		ucTxData[1] = (byte)0;
		ucTxData[2] = (byte)0x4;
		ucTxData[3] = (byte)((0xff00&dwDTCSelect)>>8);
		ucTxData[4] = (byte)(0xff&dwDTCSelect);
		rspCodeOffset = 0;

		// rxLen is reused and is overwritten by this second response.
		boolean bRet = sendRequest(ucTxData, 5, ucRxData, rxLen, (byte)0x52, rspCodeOffset);
		//有返回，但返回错误
		if(!bRet)
			return 6;					//失败

				//处理数据
		int nDataByteLen = rxLen.data - 2;
		if(!fitsRxData(1, nDataByteLen, rxLen, inOutPara.inOutBuf))
			return 6;
		inOutPara.inOutBufLength = nDataByteLen;
		System.arraycopy(ucRxData, 1, inOutPara.inOutBuf, 0, nDataByteLen);
		return 0;
	}

	@Override
	public int readExtData(int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara)
	{
		//先判断DTC是否被查出
		int dwDTCSelect = 0;
		// Same DTC search as readFrzFrame, with 11 as its error code.
		int tmpDTCSelect = 0;
		boolean		bIsFindDtc = false;
		ucTxData[0] = 0x18;
		ucTxData[1] = 0x0;
		ucTxData[2] = (byte)0xFF;
		ucTxData[3] = 0x0;
		//读取诊断数据
		VciInterger rxLen = new VciInterger();
		int rspCodeOffset = 0;
		boolean bReadDtc = sendRequest(ucTxData, 4, ucRxData, rxLen, (byte)0x58, rspCodeOffset);
		if(bReadDtc)
		{
			//返回了
			int cnt  = Math.min(ucRxData[1], dtcRecordCount(rxLen));
			for(int m=0; m<cnt; m++)
			{
				dwDTCSelect = ((0xff&ucRxData[2+m*3])<<8)|(0xff&(ucRxData[3+m*3]));
				tmpDTCSelect = dwDTCSelect & 0x3FF0;  //屏蔽最低 4Bit
				tmpDTCSelect = tmpDTCSelect >> 4;
				if(tmpDTCSelect == inDtc)
				{
					bIsFindDtc = true;
					break;
				}
			}
		}

		if(!bIsFindDtc)
			return 11; //错误码 11：DTC 未被查出

		dwDTCSelect = dwDTCSelect & 0x3fff;
		// Request 17 followed by the raw matched code, high byte first.
		ucTxData[0] = 0x17;
		ucTxData[1] = (byte)((0xff00&dwDTCSelect)>>8);
		ucTxData[2] = (byte)(0xff&dwDTCSelect);
		rspCodeOffset = 0;

		boolean bRet = sendRequest(ucTxData, 3, ucRxData, rxLen, (byte)0x57, rspCodeOffset);

		//有返回，但返回错误
		if(!bRet)
			return 11;					//失败

		//处理数据
		if(rxLen.data < 6)
			return 11;					//没数据

		// The first 6 response bytes are skipped, so rxLen 10 copies 4 bytes.
		int nDataByteLen = rxLen.data - 6;	//有效数据的长度 - 前 6 字节头部
		if(!fitsRxData(6, nDataByteLen, rxLen, inOutPara.inOutBuf))
			return 11;
		inOutPara.inOutBufLength = nDataByteLen;
		System.arraycopy(ucRxData, 6, inOutPara.inOutBuf, 0, nDataByteLen);
		return 0;
	}

	@Override
	public int clearDTC(int clearParam)
	{
		// Only bits 0 to 15 of clearParam are sent; for example 0x1FF00 goes out as FF 00.
		ucTxData[0] = 0x14;
		ucTxData[1] = (byte)((0xff00 & clearParam) >> 8);	//高位
		ucTxData[2] = (byte)(clearParam & 0xFF);
		
		VciInterger rxLen = new VciInterger();
		int rspCodeOffset = 0;
		boolean bRet = sendRequest(ucTxData, 3, ucRxData, rxLen, (byte)0x54, rspCodeOffset);
		return bRet?0:5;  //成功或失败
	}

	@Override
	public int readDataByLocalId(int inLid, DiagServiceMacro.ParaInOutBuf inOutPara)
	{
		// inLid is sent as two bytes, high byte first; the payload starts after a 3-byte header.
		ucTxData[0] = 0x21;
		ucTxData[1] = (byte)((0xff00&inLid)>>8);
		ucTxData[2] = (byte)(inLid&0xff);
		VciInterger rxLen = new VciInterger();
		int rspCodeOffset = 0;
		boolean bRet = sendRequest(ucTxData, 3, ucRxData, rxLen, (byte)0x61, rspCodeOffset);
				
		//有返回，但返回错误
		if(!bRet)
			return 7;
		
		int nDataByteLen = rxLen.data - 3;	//有效数据的长度 - 响应码及标识
		if(!fitsRxData(3, nDataByteLen, rxLen, inOutPara.inOutBuf))
			return 7;
		inOutPara.inOutBufLength = nDataByteLen;
		System.arraycopy(ucRxData, 3, inOutPara.inOutBuf, 0, nDataByteLen);
		
		return 0;
	}

	@Override
	public int readDataByAddress(int inAddress, DiagServiceMacro.ParaInOutBuf inOutPara)
	{
		// 24-bit address high byte first, then the low byte of the requested length: 0x123456 with
		// length 4 sends 23 12 34 56 04.
		ucTxData[0] = 0x23;
		ucTxData[1] = (byte)((inAddress&0xff0000)>>16);
		ucTxData[2] = (byte)((inAddress&0xff00)>>8);
		ucTxData[3] = (byte)(inAddress&0xff);
		ucTxData[4] = (byte)(inOutPara.inOutBufLength&0xff);
		
		VciInterger rxLen = new VciInterger();
		int rspCodeOffset = 0;
		boolean bRet = sendRequest(ucTxData, 5, ucRxData, rxLen, (byte)0x63, rspCodeOffset);
		
		//有返回，但返回错误
		if(!bRet)
			return 8;
		
		// The requested length is copied, not rxLen; fitsRxData rejects a reply too short to hold
		// it, and inOutBufLength is left unchanged.
		int nDataByteLen = inOutPara.inOutBufLength;	//请求的数据长度，首字节为肯定响应码
		if(!fitsRxData(1, nDataByteLen, rxLen, inOutPara.inOutBuf))
			return 8;
		System.arraycopy(ucRxData, 1, inOutPara.inOutBuf, 0, nDataByteLen);
		return 0;
	}

	/** 接收数据中 offset 起 length 字节是否有效且可复制到 dest */
	private boolean fitsRxData(int offset, int length, VciInterger rxLen, byte[] dest)
	{
		// For example, offset 2 and length 8 pass with rxLen 10 and fail with rxLen 9.
		return length >= 0
			&& offset + length <= rxLen.data
			&& offset + length <= ucRxData.length
			&& length <= dest.length;
	}

	/** 接收数据中完整的 DTC 记录（每条 3 字节）个数 */
	private int dtcRecordCount(VciInterger rxLen)
	{
		// Bytes after the 2-byte header divided by 3 and rounded down: rxLen 9 gives 2; rxLen
		// below 2 gives 0 through integer division.
		return (Math.min(rxLen.data, ucRxData.length) - 2) / 3;
	}

	@Override
	public int testerPresent()
	{
		// Request 3E 01, expecting 7E; failure returns 9.
		ucTxData[0] = 0x3E;
		ucTxData[1] = 0x01;
		VciInterger rxLen = new VciInterger();
		int rspCodeOffset = 0;
		boolean bRet = sendRequest(ucTxData, 2, ucRxData, rxLen, (byte)0x7E, rspCodeOffset);
		return bRet?0:9;
	}

	
	/**发送命令
	 * 
	 * @param posRsp 肯定响应
	 * @param rspCodeIndex 响应码下标
	 */
	private final boolean sendRequest(byte[] ucTxBuf, int txLen, byte[] ucRxBuf, VciInterger rxLen, byte posRsp, int rspCodeIndex)
	{
		//服务端未初始化成功
		if(!m_bInitSuccess)
			return false;

		//发送命令
		int rsCode = 1;	//未发送
		// Sends, then reads once; send and receive errors give false.
		boolean bRet = false;
		rsCode = diagService.SendCanDiagData(CAN_CHANNAL, kwpServiceIndex, ucTxBuf, txLen);
		//失败
		if(rsCode != 0){
			return	bRet;
		}

		//接收命令
		rsCode = diagService.GetCanDiagData(CAN_CHANNAL, kwpServiceIndex, ucRxBuf, rxLen, DiagServiceMacro.TIME_OUT);
		if(rsCode != 0){
			return	bRet;
		}
		
		//判断首字节是否为肯定响应码
		if(posRsp==ucRxBuf[rspCodeIndex]){
			bRet = true;	//返回肯定响应码
		}else if(0x7f==ucRxBuf[rspCodeIndex]){ //收到错误码，需要等待200ms再获取一次
			// Only a 7F reply whose byte two positions on is 78 gets one more read after 200 ms;
			// any other negative reply returns false.
			if(0x78==ucRxBuf[rspCodeIndex+2]){
				try {
					Thread.sleep(200);	//发送等待200ms
					rsCode = diagService.GetCanDiagData(CAN_CHANNAL, kwpServiceIndex, ucRxBuf, rxLen, DiagServiceMacro.TIME_OUT);
					//失败
					if(rsCode != 0){
						return	bRet;
					}
					
					if(posRsp==ucRxBuf[rspCodeIndex]){
						bRet = true;	//返回肯定响应码
					}
				} catch (InterruptedException e) {
					// An interrupted wait leaves bRet false, so the request reports failure.
					e.printStackTrace();
				}			
			}
		}
		return bRet;
	}	
}
