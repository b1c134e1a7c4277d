/*
 * Runs a diagnostic session with one ECU over a K-line link through a DiagServiceComProtocol.
 * initService sets the line to 10400 baud and sends a start frame, then a second setup frame, and
 * marks the session ready only when both replies carry the expected response byte. Each later
 * request fills the shared ucTxData with a header, a service byte, its parameters and a zero
 * checksum slot, then passes it to sendRequest. sendRequest adds the checksum, sends the frame,
 * reads the reply into ucRxData and checks it. The DTC-based reads first fetch the DTC list, find
 * the requested code and then issue a second request for that code; exitService clears the ready
 * flag, so requests fail until initService succeeds again.
 */
package com.priralio.diagcom.management;

import android.util.Log;

import com.priralio.bluetooth.KLineConfig;
import com.priralio.bluetooth.VciInterger;

public class EcuDiagServiceEdc7Edc16 implements DiagService
{
	private static final String TAG  = "DiagService";
	/**
	 * The header of every request built outside initService is a format byte, this target, then
	 * sourceAddress, followed by the service byte.
	 */
	private final byte targetAddress; // 0x10
	private final byte sourceAddress; // 0xf1
	private DiagServiceComProtocol diagService = null;
	/**
	 * Gate for sendRequest and readID: it becomes true only after initService gets both expected
	 * replies, and it is cleared at the start of initService and by exitService.
	 */
	private boolean m_bInitSuccess = false;
	
	/**
	 * Every request writes and reads these same two arrays, so the reply left in ucRxData by one
	 * call is overwritten by the next request.
	 */
	private byte[] ucTxData = new byte[1024];
    private byte[] ucRxData = new byte[1024];
	
    public EcuDiagServiceEdc7Edc16()
    {
        targetAddress = 0x10;
        sourceAddress = (byte)0xf1;
    }
	
	@Override
	public int loadParameter(String paramFilePathName) {
		return 0;
	}

	@Override
	public int initService(DiagServiceComProtocol comProtocol) 
	{
		// Stays 1 unless every step succeeds, which includes the case of a null comProtocol.
		int rsCode = 1;

		if (null != comProtocol)
		{
			diagService = comProtocol;
			m_bInitSuccess = false;
			
			// A failure to stop an earlier K-line session is only logged, and setup carries on.
			if (0 == diagService.StopKLineDiagnose())
			{
				Log.i(TAG, "StopKLineDiagnose 成功");
			}
			else
			{
				Log.e(TAG, "StopKLineDiagnose 错误");
			}
			
			if(0 == diagService.SetWorkingMode((byte)2))
			{
				Log.i(TAG, "KLine SetWorkingMode 成功");
			
				KLineConfig kLineSet = new KLineConfig();
				kLineSet.initMode = (byte)0x10;
				kLineSet.workingMode = 0x00;
				kLineSet.baudRate = 10400;
				kLineSet.Tester_InterByteTime_ms = 0;
				kLineSet.ECU_MaxInterByteTime_ms = 20;
				kLineSet.ECU_MaxResponseTime_ms = 1000;
				kLineSet.Tester_MaxNewRequestTime_ms = 5000;
				// Start frame: format 0x81, whose low six bits give one payload byte, then target
				// 0x10, source 0xf1 and service 0x81.
				kLineSet.init_frame[0] = (byte)0x81;
				kLineSet.init_frame[1] = (byte)0x10;
				kLineSet.init_frame[2] = (byte)0xf1;
				kLineSet.init_frame[3] = (byte)0x81;
			
				// 校验和
				kLineSet.init_frame[4] = 0x00;
				// The compound byte addition keeps only the low byte: 0x81+0x10+0xf1+0x81 = 0x203,
				// so 0x03 is stored.
				for(int i = 0; i < 4; i++)
				{
					kLineSet.init_frame[4] += kLineSet.init_frame[i];
				}
			
				if (0 == diagService.StartKLineDiagnose(kLineSet))
				{
					Log.i(TAG, "StartKLineDiagnose 成功");
				
					VciInterger dwReadBytes = new VciInterger();
				
					if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, DiagServiceMacro.TIME_OUT))
					{
						Log.i(TAG, "get StartKLineDiagnose 成功");
						
						// Byte 3 of the reply must be 0xc1, which is the service byte 0x81 plus
						// 0x40; every request below expects its service byte plus 0x40 in the same
						// way.
						if ((byte)0xc1 == ucRxData[3])
						{
							Log.i(TAG, "get StartKLineDiagnose 成功 111");
							
		                     // Second setup frame with seven payload bytes (format 0x87). It is
		                     // sent directly because sendRequest refuses to send while
		                     // m_bInitSuccess is still false.
		                     ucTxData[0] = (byte)0x87;
		                     ucTxData[1] = (byte)0x10;
		                     ucTxData[2] = (byte)0xf1;
		                     ucTxData[3] = (byte)0x83;
		                     ucTxData[4] = (byte)0x03;
		                     ucTxData[5] = 0x00;
		                     ucTxData[6] = 0x50;
		                     ucTxData[7] = 0x00;
		                     ucTxData[8] = (byte)0xff;
		                     ucTxData[9] = 0x00;
		                     
		                     ucTxData[10] = 0x00;
		                     
		                     // The sum of the ten bytes is 0x35D, so 0x5D is stored as the
		                     // checksum.
		                     for(int i = 0; i < 10; i++)
		                    	 ucTxData[10] += ucTxData[i];

								if (0 == diagService.SendKLineDiagData(ucTxData, 11))
								{
									Log.i(TAG, "开始KLine诊断请求成功");
									
									if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, DiagServiceMacro.TIME_OUT))
									{
										Log.i(TAG, "RX 开始诊断应答成功");
										
										// 0xc3 is the service byte 0x83 plus 0x40; only this reply
										// makes the session ready.
										if((byte)0xc3 == ucRxData[3])
										{
											Log.i(TAG, "get 开始诊断  成功 222");
											
											m_bInitSuccess = true;
		                			     	rsCode = 0;
										}
										else
										{
											Log.e(TAG, "get 开始诊断  失败222");
										}
									}
									else
									{
										Log.e(TAG, "RX 开始诊断应答失败");
									}
								}
								else
								{
									Log.i(TAG, "开始KLine诊断请求失败");
								}
						}
						else
						{
							Log.i(TAG, "get StartKLineDiagnose 失败111");
						}
					}
					else
					{
						Log.e(TAG, "get StartKLineDiagnose 失败");
					}
				}
				else
				{
					Log.e(TAG, "StartKLineDiagnose 失败");
				}	
			}
			else
			{
				Log.e(TAG, "KLine SetWorkingMode 错误");
			}
		}
			
		return rsCode;
	}
	
	@Override
	public int exitService() 
	{
		// Both shutdown calls run even if the first one fails; a failure in either makes the
		// result 2.
		int rsCode = 0;
		
		// Cleared first, so sendRequest refuses any request from here on, whatever the shutdown
		// calls return.
		m_bInitSuccess = false;
		
	    if (0 == diagService.CloseCANBus())
	    {
			Log.i(TAG, "CloseCANBus 成功");
	    }
	    else
	    {
			Log.e(TAG, "CloseCANBus 错误");
	   	 	rsCode = 2;
	    }
	    
	    if (0 == diagService.StopKwpService())
	    {
			Log.i(TAG, "StopKwpService 成功");
	    }
	    else
	    {
			Log.e(TAG, "StopKwpService 错误");
	   	 	rsCode = 2;
	    }
		
		return rsCode;
	}

	@Override
	public int readID(int inLid, DiagServiceMacro.ParaInOutBuf inOutPara) 
	{	
        int nDataByteLen;
        final byte bPositiveResponse = (byte)0x5a;
        
        // Returns the same failure code that a refused sendRequest would lead to.
        if (!m_bInitSuccess)
                return 3;
                                
        // Format 0x82 announces two payload bytes, the service 0x1a and the LID; only the low byte
        // of inLid is sent, so 0x1A5 goes out as 0xA5.
        ucTxData[0] = (byte)0x82;
        ucTxData[1] = targetAddress;
        ucTxData[2] = sourceAddress;
            
        ucTxData[3] = 0x1a;
        ucTxData[4] = (byte)(inLid & 0xff);
        ucTxData[5] = 0x00;

        //读取报文长度
        VciInterger rxLen = new VciInterger();
        VciInterger rxRspCodeIndex = new VciInterger();
        rxRspCodeIndex.setData(3);
        VciInterger rxDataOffset = new VciInterger();
        // The data starts after the response code and the echoed LID, at index 5, or at index 6
        // when sendRequest finds a separate length byte.
        rxDataOffset.setData(3+1+1);
        
        if(!sendRequest(ucTxData, 6, ucRxData, rxLen, bPositiveResponse, rxRspCodeIndex, rxDataOffset))
        {
                return 3;
        }

        //计算数据长度
        nDataByteLen = rxLen.getData() - rxDataOffset.getData();
        
        // Rejects a negative length or a block larger than inOutBuf; for example, rxLen 9 with
        // offset 5 copies 4 bytes.
        if (!copyFits(ucRxData.length, rxDataOffset.data, inOutPara.inOutBuf.length, nDataByteLen))
        {
                return 3;
        }
        
        inOutPara.inOutBufLength = nDataByteLen;
        System.arraycopy(ucRxData,rxDataOffset.data,inOutPara.inOutBuf,0,nDataByteLen);
        
        return 0;
	}

	/**
	 * @param para 读取DTC的请求参数及DTC输出Buffer
	 * @return 输出：0-成功，4-失败
	 */
	public int readDTC(DiagServiceMacro.ParameterReadDtc para)
	{
        final byte bPositiveResponse = (byte)0x58; 
        
        ucTxData[0] = (byte)0x84;
        ucTxData[1] = targetAddress;
        ucTxData[2] = sourceAddress;

        //上位机或诊断仪即数据发出端，对于该服务，该字节代表请求行为
        ucTxData[3] = (byte)0x18;
        // readParam0 is sent as one byte and readParam1 as two bytes, high byte first, so 0x1234
        // goes out as 0x12 0x34.
        ucTxData[4] = (byte)para.readParam0;
        ucTxData[5] = (byte)(para.readParam1 >> 8);
        ucTxData[6] = (byte)para.readParam1;
        ucTxData[7] = 0x00;
        
        //读取报文长度
        VciInterger rxLen = new VciInterger();
        VciInterger rxRspCodeIndex = new VciInterger();
        rxRspCodeIndex.setData(3);
        VciInterger rxDataOffset = new VciInterger();
        rxDataOffset.setData(5);
        
        if(!sendRequest(ucTxData, 8, ucRxData, rxLen, bPositiveResponse, rxRspCodeIndex, rxDataOffset))
        {
            return 4;
        }

        //定位到响应码
        int responseCodeIndex = rxRspCodeIndex.getData();
        
        //DTC个数
        int nDtcCnt = ucRxData[responseCodeIndex+1];
        // After the response code comes a count byte, then three bytes per DTC. The count is read
        // signed, so 0x80 and above become negative and are rejected, as is a list that runs past
        // ucRxData or that is longer than either output array. All of these return 4 and leave
        // outNumberOfDtc untouched.
        if (!dtcListFits(responseCodeIndex, nDtcCnt)
                || nDtcCnt > para.outDtcRsBuf.length
                || nDtcCnt > para.outDtcStatusBuf.length)
        {
            return 4;
        }
        para.outNumberOfDtc = nDtcCnt;
        
        for(int dtcIndex = 0; dtcIndex < nDtcCnt; dtcIndex++){
            // Entry i takes bytes responseCodeIndex+2+3i to +4+3i; with index 3, the second DTC
            // uses bytes 8 and 9 for its code and byte 10 for its status.
            para.outDtcRsBuf[dtcIndex] = (ucRxData[responseCodeIndex+2+dtcIndex*3] & 0xff) << 8 | (ucRxData[responseCodeIndex+3+dtcIndex*3] & 0xff);
            para.outDtcStatusBuf[dtcIndex] = ucRxData[responseCodeIndex+4+dtcIndex*3];
            // Drops the top 2 and lowest 4 bits, as readFrzFrame and readExtData match the code,
            // so 0xC1 0x23 becomes 0x012.
            para.outDtcRsBuf[dtcIndex] = (para.outDtcRsBuf[dtcIndex] & 0x3ff0) >> 4;
        }
        
        return 0;
	}
	
	/**
	 * @param inDtc 指定DTC故障码
	 * @param inOutPara 数据输出Buffer及其字节长度
	 * @return 输出：0-成功，6-失败
	 */
	public int readFrzFrame(int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara){
		
        int i;
        int index = 0;
        int dwDTCSelect = 0;
        int nDataByteLen;
        boolean isFindDtc = false;
        final byte bPositiveResponse = (byte)0x58; //服务ID +响应服务ID
        
        ucTxData[0] = (byte)0x84;
        ucTxData[1] = targetAddress;
        ucTxData[2] = sourceAddress;

        // The list request always uses the fixed parameters 0x00, 0xff, 0x00, whatever inDtc is.
        ucTxData[3] = (byte)0x18;
        ucTxData[4] = 0x00;
        ucTxData[5] = (byte)0xff;
        ucTxData[6] = 0x00;
        ucTxData[7] = 0x00;

        //读取报文长度
        VciInterger rxLen = new VciInterger();
        VciInterger rxRspCodeIndex = new VciInterger();        
        rxRspCodeIndex.setData(3);
        VciInterger rxDataOffset = new VciInterger();
        rxDataOffset.setData(5);
        
        if (sendRequest(ucTxData, 8, ucRxData, rxLen, bPositiveResponse, rxRspCodeIndex, rxDataOffset))
        {
            index = rxRspCodeIndex.getData();        	
        		
            int nDtcCnt = ucRxData[index + 1];
            // A negative or oversized count is treated as an empty list, so the lookup fails with
            // 6 and reads nothing past the buffer.
            if (!dtcListFits(index, nDtcCnt))
            {
                nDtcCnt = 0;
            }
            for (i = 0; i < nDtcCnt; i++)
            {
                dwDTCSelect = (ucRxData[index + 2 + i*3] & 0xff) << 8 | (ucRxData[index + 3 + i*3] & 0xff);
                // Masking with 0x3fff and then shifting right by 4 gives the same value as the
                // 0x3ff0 mask in readDTC, so inDtc must be in that reduced form, for example
                // 0x012.
                int tmpDTCSelect = dwDTCSelect & 0x3fff;
                tmpDTCSelect = tmpDTCSelect >> 4;
                
                if(tmpDTCSelect == inDtc)
                {
                	// The loop stops at the first match, so dwDTCSelect keeps that entry's two raw
                	// bytes and any later duplicate is ignored.
                	isFindDtc = true;
                	break;
                }
            }
        }
        
        if (!isFindDtc)
        {
        	   return 6;
        }
        
        // The second request carries the low 14 bits of the code, not the reduced form: 0xC123
        // goes out as 0x01 0x23.
        dwDTCSelect = dwDTCSelect & 0x3fff;

        ucTxData[0] = (byte)0x85;
        ucTxData[1] = targetAddress;
        ucTxData[2] = sourceAddress;

        ucTxData[3] = (byte)0x12;
        ucTxData[4] = 0x00;
        ucTxData[5] = 0x04;
        ucTxData[6] = (byte)((dwDTCSelect & 0xff00) >> 8);
        ucTxData[7] = (byte)(dwDTCSelect & 0x00ff);			
        ucTxData[8] = 0x00;

        // sendRequest may have advanced both index holders for the first reply, so they are reset
        // before they are used again.
        rxRspCodeIndex.setData(3);
        rxDataOffset.setData(5);
        
        if (sendRequest(ucTxData, 9, ucRxData, rxLen, (byte)0x52, rxRspCodeIndex, rxDataOffset))
        {
            index = rxRspCodeIndex.getData();
                
            // The data runs from the byte after the response code to rxLen minus (index+2); with
            // index 3 and rxLen 12, 7 bytes are copied from index 4.
            nDataByteLen = rxLen.getData() - (index + 2);

            if (!copyFits(ucRxData.length, index + 1, inOutPara.inOutBuf.length, nDataByteLen))
            {
                return 6;
            }

            inOutPara.inOutBufLength = nDataByteLen;
            System.arraycopy(ucRxData,index + 1,inOutPara.inOutBuf,0,nDataByteLen);              		
        }
        else
        {
            return 6;
        }
        return 0;
	}
	
        /**
         * @param inDtc 指定DTC故障码
         * @param inOutPara 数据输出Buffer及其字节长度
         * @return 输出：0-成功，11-失败
         */
        public int readExtData(int inDtc, DiagServiceMacro.ParaInOutBuf inOutPara){
                int i;
                int rsCode = 0;
                int index = 0;
                int responseCodeIndex = 0;
                int dwDTCSelect = 0;
                int tmpDTCSelect;
                int nDataByteLen;
                boolean isFindDtc = false;
                final byte bPositiveResponse = (byte)0x58; //服务ID +响应服务ID
        
                ucTxData[0] = (byte)0x84;
                ucTxData[1] = targetAddress;
                ucTxData[2] = sourceAddress;

                ucTxData[3] = (byte)0x18;
                ucTxData[4] = 0x00;
                ucTxData[5] = (byte)0xff;
                ucTxData[6] = 0x00;
                ucTxData[7] = 0x00;

                    //读取报文长度
                VciInterger rxLen = new VciInterger();
                VciInterger rxRspCodeIndex = new VciInterger();  
                rxRspCodeIndex.setData(3);
                VciInterger rxDataOffset = new VciInterger();
                rxDataOffset.setData(5);
        
                if (sendRequest(ucTxData, 8, ucRxData, rxLen, bPositiveResponse, rxRspCodeIndex, rxDataOffset))
                {
                        index = rxRspCodeIndex.getData();

                        //DTC个数
                        int nDtcCnt = ucRxData[index + 1];
                        // Same guard as in readFrzFrame: an unusable count turns into a failed
                        // lookup that returns 11.
                        if (!dtcListFits(index, nDtcCnt))
                        {
                                nDtcCnt = 0;
                        }
                        for(i=0;i<nDtcCnt;i++)
                        {                                                       
                                dwDTCSelect = (ucRxData[index + 2 + i*3] & 0xff) << 8 | (ucRxData[index + 3 + i*3] & 0xff);
                                // Uses the same reduced-code match as readFrzFrame, so both
                                // methods accept the codes that readDTC reports.
                                tmpDTCSelect = dwDTCSelect & 0x3ff0;
                                tmpDTCSelect = tmpDTCSelect >> 4;
                        
                                if(tmpDTCSelect == inDtc)
                                {
                                        isFindDtc = true;
                                        break;
                                }
                        }
                }
        
                if (!isFindDtc)
                {
                		return 11;
                }
        
                dwDTCSelect = dwDTCSelect & 0x3fff;

                // Three payload bytes: service 0x17, then the 14-bit code, high byte first.
                ucTxData[0] = (byte)0x83;
                ucTxData[1] = targetAddress;
                ucTxData[2] = sourceAddress;

                ucTxData[3] = (byte)0x17;
                ucTxData[4] = (byte)((dwDTCSelect & 0xff00) >> 8);
                ucTxData[5] = (byte)(dwDTCSelect & 0x00ff);
                ucTxData[6] = 0x00;

                // Reset, because the list request may have advanced both indices.
                rxRspCodeIndex.setData(3);
                rxDataOffset.setData(5);
                
                if(sendRequest(ucTxData, 7, ucRxData, rxLen, (byte)0x57, rxRspCodeIndex, rxDataOffset))
                {
                      //定位到响应码
                        responseCodeIndex = rxRspCodeIndex.getData();
                        
                        //计算数据长度
                        nDataByteLen = rxLen.getData() - (responseCodeIndex + 6);
                                 
                        // The data starts six bytes past the response code; with the code at 3 and
                        // rxLen 15, 6 bytes are copied from index 9. A reply no longer than that
                        // returns 11.
                        if (nDataByteLen <= 0)
                        {
                                return 11;
                        }
                        else
                        {
                        	   inOutPara.inOutBufLength = nDataByteLen;
                                
                        	   int noRsCodeDataOffset = responseCodeIndex + 6;
                        	   
                        	   if (!copyFits(ucRxData.length, noRsCodeDataOffset, inOutPara.inOutBuf.length, nDataByteLen))
                        	   {
                        	           return 11;
                        	   }
                        	   
                        	   System.arraycopy(ucRxData,noRsCodeDataOffset,inOutPara.inOutBuf,0,nDataByteLen);
                        }
                }
                else
                {
                	   return 11;
                }

                return rsCode;
	}
	
	/**
	 * @param clearParam 指定清除参数
	 * @return 输出：0-成功，5-失败
	 */
	public int clearDTC(int clearParam){
        final byte bPositiveResponse = (byte)0x54;
        
        ucTxData[0] = (byte)0x83;
        ucTxData[1] = targetAddress;
        ucTxData[2] = sourceAddress;

        ucTxData[3] = (byte)0x14;
        // Only the low 16 bits of clearParam are sent, high byte first, so 0x1FF00 goes out as
        // 0xff 0x00.
        ucTxData[4] = (byte)((clearParam & 0xff00) >> 8);
        ucTxData[5] = (byte)(clearParam & 0x00ff);
        ucTxData[6] = 0x00;

        VciInterger rxLen = new VciInterger();
        VciInterger rxRspCodeIndex = new VciInterger();
        rxRspCodeIndex.setData(3);
        VciInterger rxDataOffset = new VciInterger();
        rxDataOffset.setData(5);
                
        // Success depends only on a 0x54 reply; nothing else is read from it.
        if(!sendRequest(ucTxData, 7, ucRxData, rxLen, bPositiveResponse, rxRspCodeIndex, rxDataOffset))
        {
                return 5;
        }

        return 0;
	}

	/**
	 * @param inLid 指定数据流ID
	 * @param inOutPara 数据输出Buffer及其字节长度
	 * @return 输出：0-成功，7-失败
	 */
	public int readDataByLocalId(int inLid, DiagServiceMacro.ParaInOutBuf inOutPara)
	{
        int index = 0;
        int nDataByteLen;
        
        final byte bPositiveResponse = (byte)0x61;
        
        ucTxData[0] = (byte)0x82;
        ucTxData[1] = targetAddress;
        ucTxData[2] = sourceAddress;
            
        ucTxData[3] = 0x21;
        ucTxData[4] = (byte)(inLid & 0xff);
        ucTxData[5] = 0x00;

        //读取报文长度
        VciInterger rxLen = new VciInterger();
        VciInterger rxRspCodeIndex = new VciInterger();     
        rxRspCodeIndex.setData(3);
        VciInterger rxDataOffset = new VciInterger();
        rxDataOffset.setData(5);     
                
        if(!sendRequest(ucTxData, 6, ucRxData, rxLen, bPositiveResponse, rxRspCodeIndex, rxDataOffset))
        {
            return 7;
        }
        
        // The offset is 5, or 6 after a length byte, so the copied length is rxLen minus that
        // offset.
        index = rxDataOffset.getData();

        //计算数据长度
        nDataByteLen = rxLen.getData() - index;
        
        if (!copyFits(ucRxData.length, index, inOutPara.inOutBuf.length, nDataByteLen))
        {
            return 7;
        }
        
        inOutPara.inOutBufLength = nDataByteLen;
        System.arraycopy(ucRxData,index,inOutPara.inOutBuf,0,nDataByteLen);             

        return 0;
	}
	
	/**
	 * @param inAddress 指定数据流内存地址
	 * @param inOutPara 输入读取字节长度，输出数据Buffer
	 * @return 输出：0-成功，8-失败
	 */
	public int readDataByAddress(int inAddress, DiagServiceMacro.ParaInOutBuf inOutPara)
	{
        int index;

        final byte bPositiveResponse = (byte)0x63;
        
        ucTxData[0] = (byte)0x85;
        ucTxData[1] = targetAddress;
        ucTxData[2] = sourceAddress;
            
        ucTxData[3] = 0x23;
        // Three address bytes are sent, high byte first, and bits above 23 are dropped, so
        // 0x12345678 goes out as 0x34 0x56 0x78.
        ucTxData[4] = (byte)((inAddress & 0xff0000) >> 16);
        ucTxData[5] = (byte)((inAddress & 0x00ff00) >> 8);
        ucTxData[6] = (byte)(inAddress & 0x0000ff);
        // inOutBufLength is both the requested count, sent as its low byte, and the number of
        // bytes copied back below.
        ucTxData[7] = (byte)(inOutPara.inOutBufLength & 0xff);
        ucTxData[8] = 0x00;
        
        VciInterger rxLen = new VciInterger();
        VciInterger rxRspCodeIndex = new VciInterger();        
        rxRspCodeIndex.setData(3);
        VciInterger rxDataOffset = new VciInterger();
        rxDataOffset.setData(5);
                
        if(!sendRequest(ucTxData, 9, ucRxData, rxLen, bPositiveResponse, rxRspCodeIndex, rxDataOffset))
        {
            return 8;
        }
        
        //定位到数据块起始点，即响应码之后
        index = rxRspCodeIndex.getData() + 1;
        
        // The copy length comes from the caller's request, not from rxLen.
        int nDataByteLen = inOutPara.inOutBufLength;
        if (!copyFits(ucRxData.length, index, inOutPara.inOutBuf.length, nDataByteLen))
        {
            return 8;
        }
        System.arraycopy(ucRxData,index,inOutPara.inOutBuf,0,nDataByteLen);             

        return 0;
	}
	
	/**
	 * @return 输出：0-成功，9-失败
	 */
	public int testerPresent(){

        final byte bPositiveResponse = (byte)0x7e;
        
        ucTxData[0] = (byte)0x82;
        ucTxData[1] = targetAddress;
        ucTxData[2] = sourceAddress;
            
        // The service 0x3e is followed by a single parameter byte 0x01; a 0x7e reply counts as
        // success.
        ucTxData[3] = 0x3e;
        ucTxData[4] = (byte)0x01;
        ucTxData[5] = 0x00;
        
        VciInterger rxLen = new VciInterger();
        VciInterger rxRspCodeIndex = new VciInterger();        
        rxRspCodeIndex.setData(3);
        VciInterger rxDataOffset = new VciInterger();
        rxDataOffset.setData(5);
                
        if(!sendRequest(ucTxData, 6, ucRxData, rxLen, bPositiveResponse, rxRspCodeIndex, rxDataOffset))
        {
            return 9;
        }
        
        return 0;
	}
	
	/**
	 * Writing srcPos <= srcLength - len rather than srcPos + len <= srcLength avoids int overflow.
	 * With srcLength 1024 and srcPos 5, a len of 1019 passes and 1020 fails.
	 */
	private static boolean copyFits(int srcLength, int srcPos, int dstLength, int len)
	{
		return len >= 0 && srcPos >= 0 && srcPos <= srcLength - len && len <= dstLength;
	}
	
	/**
	 * The last status byte sits at responseCodeIndex+1+3*count, so with index 3 and 2 DTCs, byte 9
	 * must lie inside ucRxData.
	 */
	private boolean dtcListFits(int responseCodeIndex, int dtcCount)
	{
		return dtcCount >= 0 && responseCodeIndex + 1 + dtcCount * 3 < ucRxData.length;
	}
	
	/**
	 * Fills rxLen through the read and may add one to both index holders, so callers must set
	 * those holders to their default positions before each call.
	 */
	private final boolean sendRequest(byte[] ucTxBuf, int txLen, byte[] ucRxBuf, VciInterger rxLen, byte posRsp,
			VciInterger rxRspCodeIndex, VciInterger rxDataOffset)
	{
		boolean bRet = false;

		if (!m_bInitSuccess)
		{
			return false;
		}
		
         {
                int i;
                
                // 校验和写入最后一个字节（调用前该字节为0）
                int checksum = 0;
                // The signed bytes are summed as an int and keep the same low byte as an unsigned
                // sum: 82 10 f1 1a 05 sums to 0x1A2, giving 0xA2.
                for(i=0;i<txLen;i++){
                    checksum += ucTxBuf[i];
                }
                ucTxBuf[txLen-1] = (byte)checksum;
                
                int rsCode = diagService.SendKLineDiagData(ucTxBuf, txLen);
                
                if(0 == rsCode)
                {
                        rsCode = diagService.GetKLineDiagData(ucRxBuf, rxLen, DiagServiceMacro.TIME_OUT);
                        
                        if (rsCode == 0)
                        {
                        	    // 格式字节长度位为0时，报文带额外的长度字节
                        	    byte tmpFrameType = (byte)(ucRxBuf[0] << 2);
                        	    // Shifting left by two and casting drops the top two bits, so 0x80
                        	    // gives 0 and moves both indices on by one, while 0x83 gives 0x0C
                        	    // and leaves them as they are.
                        	    if(tmpFrameType == 0){
                        	    	   rxRspCodeIndex.data++;
                        	    	   rxDataOffset.data++;
                        	    }
                        	    
                        	    // A byte equal to posRsp means success; 127 (0x7F) marks a
                        	    // negative reply, whose code lies two bytes further on, and 120 is
                        	    // 0x78.
                        	    if (posRsp == ucRxBuf[rxRspCodeIndex.data])
                            {
                                bRet = true;
                            }
                            else if (127 == ucRxBuf[rxRspCodeIndex.data])
                            {
                                // 负响应码0x78：响应挂起，等待后重新读取
                                if(120 == ucRxBuf[rxRspCodeIndex.data + 2])
                                {    
                                    try
                                    {
                                        // Exactly one more read follows after 200 ms, and the new
                                        // frame is checked at the same response-code index; a
                                        // second pending reply or any other byte returns false.
                                        Thread.sleep(200);
		                                  rsCode = diagService.GetKLineDiagData(ucRxBuf, rxLen, DiagServiceMacro.TIME_OUT);		
                                            		                            	
                                        if (rsCode != 0)
                                        {
                                            return false;
                                        }
                                        if (posRsp == ucRxBuf[rxRspCodeIndex.data])
                                        {
                                            return true;
                                        }
                                     }
                                     catch (InterruptedException e)
                                     {
                                    	 	  // Interruption during the wait also ends in false.
                                    	 	  e.printStackTrace();
                                     }
                                     bRet = false;
                                 }
                                 else
                                 {
                                     bRet = false;
                                 }
                            }
                            else
                            {
								bRet = false;
                            }
                        }
                        else
                        {
                        	bRet = false;
                        }
                }
                else
                {
                    bRet = false;
                }
         }		
		return bRet;
	}
	
}
