/*
 * Talks to one engine control unit over K-Line through VciDiagProtocolService, implementing the
 * Ecu operations for reading identifiers, fault codes and live data and for clearing faults.
 * InitService fills the lookup tables, switches the adapter to K-Line and runs a two-step start
 * exchange; only if both replies match does it set m_bInitSuccess, which ReadEcuId, ReadEcuCode,
 * ReadDtc, ReadData and ClearDtc check before touching the bus. Each request is built in the
 * shared ucTxData buffer with a last byte holding the low 8 bits of the sum of the bytes before
 * it. The request is sent, its reply is read into the shared ucRxData buffer, and the reply byte
 * at index 3 selects how it is parsed. Calls must not overlap, since every method reuses those two
 * buffers; ExitService and Exit end the session.
 */
package com.priralio.diag;

import android.util.Log;

import com.priralio.bluetooth.KLineConfig;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.bluetooth.VciDiagProtocolService;
import com.priralio.bluetooth.VciInterger;
import com.priralio.tools.CMainControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcuEDC17C63 implements Ecu{
    public static final String TAG = "DiagService";
    public static final int nDtcListSize = 476;
    public static final int nEcuIdListSize = 6;
    public static final int nMntSigListSize = 80;
    /**
     * Both buffers are shared by every request in this class: each method rebuilds ucTxData from
     * index 0 and passes the byte count it built, and each reply overwrites ucRxData, so a reply
     * must be parsed before the next request goes out.
     */
    public byte[] ucTxData = new byte[1024];
    public byte[] ucRxData = new byte[1024];
    /**
     * Entry 0 is the VIN, read with its own request, and entries 1 to 5 are read by their nLID;
     * the elements stay null until InitSetDiagData runs.
     */
    public CDiagEcuIdSignal m_RxEcuIdList[] = new CDiagEcuIdSignal[nEcuIdListSize];
    public int nRxMntSigCnt = nMntSigListSize;
    /**
     * Array lengths match the size constants above.
     */
    public CDiagMntSignal[] m_RxMntSigList = new CDiagMntSignal[nMntSigListSize];
    /**
     * Lookup table of known codes, searched linearly by ReadDtc; InitSetDiagData gives codes only
     * to its first five entries.
     */
    private CDtc[] m_TotalDtcList = new CDtc[nDtcListSize];
    /**
     * Holds the parsed codes packed from index 0 in the order they are found, rewritten on every
     * ReadDtc.
     */
    public CDtc[] m_RxDtcList = new CDtc[nDtcListSize];
    private VciDiagProtocolService diagService = null;
    /**
     * Set only by a complete InitService handshake and cleared by ExitService; while it is false,
     * the read methods return early or report an error.
     */
    private boolean m_bInitSuccess = false;

    @Override
    public boolean  InitService(){
        // A new protocol service is built on every call.
        diagService = new VciDiagProtocolService(VciComServiceObj.gVciComSer);
        // The tables are rebuilt before any bus traffic, so ReadDataTitle can return names even
        // after a failed handshake.
        InitSetDiagData();
        // A failed stop is only logged, and setup carries on.
        if(diagService.StopKLineDiagnose() == 0)
            Log.i(TAG,"StopKLineDiagnose 成功");
        else
        {
            Log.e(TAG,"StopKLineDiagnose 错误");
        }
        // Working mode 2 must be accepted before the K-Line parameters below are applied; a
        // failure here skips straight to returning false.
        if(diagService.SetWorkingMode((byte) 2) == 0)
        {
            Log.i(TAG,"KLine SetWorkingMode 成功");
            // The adapter gets 10400 baud, the frame timing limits and the five-byte start frame,
            // whose last byte is filled by the loop below.
            KLineConfig kLineConfig = new KLineConfig();
            kLineConfig.initMode =  16;
            kLineConfig.workingMode = 0x00;
            kLineConfig.baudRate = 10400;
            kLineConfig.Tester_InterByteTime_ms = 0;
            kLineConfig.ECU_MaxInterByteTime_ms = 20;
            kLineConfig.ECU_MaxResponseTime_ms = 1000;
            kLineConfig.Tester_MaxNewRequestTime_ms = 5000;
            kLineConfig.init_frame[0] = (byte) 0x81;   /*通信请求帧*/
            kLineConfig.init_frame[1] = (byte) 0x11;
            kLineConfig.init_frame[2] = (byte) 0xF0;
            kLineConfig.init_frame[3] = (byte) 0x81;
            kLineConfig.init_frame[4] = 0x00;
            // The checksum byte sits right after the summed bytes and must start at 0x00 before
            // the loop adds into it.
            int len = 4;  /*校验和：前面所有字节累加*/
            for(int pos = 0; pos < len; pos++)
            {
                // Compound += on a byte narrows the sum back to a byte, so the checksum is the low
                // 8 bits of the total: 0x81+0x11+0xF0+0x81 = 0x203, stored as 0x03.
                kLineConfig.init_frame[len] += kLineConfig.init_frame[pos];
            }
            // The reply to the start frame is then read by GetKLineDiagData into ucRxData.
            if(diagService.StartKLineDiagnose(kLineConfig) == 0)
            {
                Log.i(TAG,"StartKLineDiagnose 成功");
                VciInterger dwReadBytes = new VciInterger();
                if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT) == 0)
                {
                    Log.i(TAG,"get StartKLineDiagnose 成功");
                    // The reply is read back into ucRxData, and only its byte at index 3 decides
                    // success.
                    if(ucRxData[3] == (byte) 0xC1){
                        Log.i(TAG,"get StartKLineDiagnose 成功 111");
                        // This second request holds ten bytes plus a checksum, and it is sent only
                        // after the first reply passes its check.
                        ucTxData[0] = (byte) 0x87;
                        ucTxData[1] = (byte) 0x11;
                        ucTxData[2] = (byte) 0xF0;
                        ucTxData[3] = (byte) 0x83;
                        ucTxData[4] = (byte) 0x03;
                        ucTxData[5] = 0x00;
                        ucTxData[6] = (byte) 0x50;
                        ucTxData[7] = 0x00;
                        ucTxData[8] = (byte) 0xFF;
                        ucTxData[9] = 0x00;
                        ucTxData[10] =0x00;/*校验*/

                        len = 10;
                        for(int pos = 0; pos < len;pos++)
                        {
                            // Low byte of the sum of bytes 0..9: 0x35D gives 0x5D.
                            ucTxData[10] += ucTxData[pos];
                        }
                        // 11 bytes are the ten frame bytes plus the checksum.
                        if(diagService.SendKLineDiagData(ucTxData,11)==0){
                            Log.i(TAG,"开始KLine诊断请求成功");
                            if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT) == 0){
                                Log.i(TAG,"RX 开始诊断应答成功");
                                // This reply also overwrites ucRxData, so the byte at index 3 now
                                // belongs to this reply.
                                if(ucRxData[3] == (byte) 0xC3){
                                    Log.i(TAG,"get 开始诊断  成功 222");
                                    // This is the only path that sets m_bInitSuccess and returns
                                    // true.
                                    m_bInitSuccess = true;
                                    return true;
                                }
                                else {
                                    Log.e(TAG,"get 开始诊断  失败222");
                                }
                            }
                            else{
                                Log.e(TAG,"RX 开始诊断应答失败");
                            }
                        }
                        else{
                            Log.i(TAG,"开始KLine诊断请求失败");
                        }
                    }
                    else{
                        Log.i(TAG,"get StartKLineDiagnose 失败111");
                    }

                }
                else{
                    Log.e(TAG,"get StartKLineDiagnose 失败");
                }
            }
            else
            {
                Log.e(TAG,"StartKLineDiagnose 失败");
            }

        }
        else
        {
            Log.e(TAG,"KLine SetWorkingMode 错误");
        }
        // Every failed step ends here and returns false.
        return false;
    }

	@Override
	public boolean ExitService() {
		// The flag is cleared before the bus calls, so reads refuse at once even if the close
		// calls report errors, and the method returns true whatever those calls return;
		// diagService must already be set by InitService, since it is used without a null check.
		m_bInitSuccess = false;
		if (0 == diagService.CloseCANBus()){
			Log.i("DiagService", "CloseCANBus 成功");
		}
		else{
			Log.e("DiagService", "CloseCANBus 错误");
		}
		if(0 == diagService.StopKwpService()){
			Log.i("DiagService", "StopKwpService 成功");
		}
		else{
			Log.e("DiagService", "StopKwpService 错误");
		}
		return true;
	}






	@Override
	public List<Map<String, Object>> ReadEcuId() {
		// Returns an empty list when not initialized; otherwise it holds one map per identifier
		// entry, six in all, in table order.
		List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		String sConten = "";
		String sUnit = "";
		int nDataByteLen,i,j;
		
		if(m_bInitSuccess){
			//读取VIN码
			// 创建一个Map用来存放数据
			map = new HashMap<String, Object>();
			String s = sConten + " " + sUnit;
			//发送读VIN码命令数据
			ucTxData[0] = (byte) 0x82;ucTxData[1] = 0x11;ucTxData[2] = (byte) 0xF0;
			ucTxData[3] = (byte) 0x21;ucTxData[4] = (byte) 0xB7;
			// The checksum is the low byte of the sum: 0x82+0x11+0xF0+0x21+0xB7 = 0x25B, so 0x5B
			// is sent, and Java's signed byte arithmetic yields the same low byte.
			ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4] );
			// A send failure is only logged; the read below still runs, and its result alone
			// decides the entry.
			if (0 == diagService.SendKLineDiagData(ucTxData,6)){
				Log.i("DiagService", "读取VIN码命令 成功");
			}
			else{
				Log.i("DiagService", "读取VIN码命令 失败");
			}
			VciInterger dwReadBytes = new VciInterger();
			boolean bRxOk = 0 == diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT);
			if (bRxOk){
				Log.i("DiagService", "RX 读取VIN码命令  成功");
			}
			else{
				Log.i("DiagService", "RX 读取VIN码命令 失败");
			}
			if(bRxOk && ucRxData[3] == 0x61){
				Log.i("DiagService", "get 读取VIN码命令  成功 111");
				m_RxEcuIdList[0].sContent = "";
				// The payload starts at index 5 and the count drops six bytes, so the last
				// received byte is left out: with 25 bytes received, indices 5 to 23 give 19
				// characters. Bytes above 0x7F sign-extend when cast to char.
				for (j = 0; j < dwReadBytes.data-6; j++) {
					m_RxEcuIdList[0].sContent += (char)ucRxData[j+5];
				}
			}
			else{
				m_RxEcuIdList[0].sContent = "--";
				Log.i("DiagService", "get 读取VIN码命令  失败111");
			}
			// The key "dtc_status" holds the entry name, and "context" holds the value followed by
			// its unit.
			map.put("dtc_status", m_RxEcuIdList[0].sName);
			map.put("context", m_RxEcuIdList[0].sContent+m_RxEcuIdList[0].sUnit);
			// 将上面创建的Map放入到ArrayList对象中
			mlist.add(map);
		
			for (i = 1; i < nEcuIdListSize; i++) {
				// 创建一个Map用来存放数据
				map = new HashMap<String, Object>();
				// Only the low byte of nLID is sent, and every table value fits in one byte.
				int nLid = m_RxEcuIdList[i].nLID;
				//发送ECU ID读取命令数据
				ucTxData[0] = (byte)0x82;ucTxData[1] = 0x11;ucTxData[2] = (byte)0xF0;
				ucTxData[3] = 0x1A;ucTxData[4] = (byte)(nLid & 0xFF);
				// Same checksum rule: for LID 0x91, 0x82+0x11+0xF0+0x1A+0x91 = 0x22E, so 0x2E is
				// sent.
				ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4] );
				if (0 == diagService.SendKLineDiagData(ucTxData,6)){
					Log.i("DiagService", "读取ECU ID命令 成功");
				}
				else{
					Log.i("DiagService", "读取ECU ID命令 失败");
				}
				bRxOk = 0 == diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT);
				if (bRxOk){
					Log.i("DiagService", "RX 读取ECU ID命令  成功");
				}
				else{
					Log.i("DiagService", "RX 读取ECU ID命令 失败");
				}
				
				String str = "ECU ID RX -> ";
				for ( j = 0; j < dwReadBytes.data; j++) {
					str += String.format("%02X ", ucRxData[j]);
				}
				Log.e("DiagService", str);
				// Both the branch for 0x7F at index 4 and the fallback store "--"; they differ
				// only in their log text.
				if(bRxOk && 0x5A == ucRxData[3]){
					// 对应KWP命令的上传数据字节Byte数据
					nDataByteLen = dwReadBytes.data-6;
					m_RxEcuIdList[i].sContent = "";

					// ASCII entries are read as characters, as the VIN is; other types print each
					// byte as an unsigned decimal padded to two digits, so 0x07 gives "07" and
					// 0xC8 gives "200". InitSetDiagData marks every entry ASCII, so the decimal
					// branch runs only if that table is changed.
					if(CDiagEcuIdSignal.DT_ASCII == m_RxEcuIdList[i].nDataType){
						for (j = 0; j < nDataByteLen; j++) {
							m_RxEcuIdList[i].sContent += (char)ucRxData[j+5];
						}
						Log.e("DiagService", "aa "+String.valueOf(nDataByteLen) + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent);
					}
					else{
						for (j = 0; j < nDataByteLen; j++) {
							m_RxEcuIdList[i].sContent += String.format("%02d",ucRxData[j+5] & 0xFF);
						}
					}
				}
				else if(0x7F == ucRxData[4]){
					m_RxEcuIdList[i].sContent = "--";
					Log.e("DiagService", "bb " + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent);
				}
				else{
					m_RxEcuIdList[i].sContent = "--";
					Log.e("DiagService", "cc " + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent);
				}
				map.put("dtc_status", m_RxEcuIdList[i].sName);
				map.put("context", m_RxEcuIdList[i].sContent+m_RxEcuIdList[i].sUnit);
				// 将上面创建的Map放入到ArrayList对象中
				mlist.add(map);
			}
		}
		
		return mlist;
	}


	@Override
	public List<CDtc> ReadDtc() {
		// Each failure is reported as a single CDtc whose name marks the error, never as an empty
		// list; an empty list means a good reply with no nonzero codes.
		int i,j,nDtcCnt;
		List<CDtc> list = new ArrayList<CDtc>();
		if(!m_bInitSuccess){//没有初始化
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "ECU未初始化";
			list.add(dtc);
		}
		else{
			//发送读取DTC命令数据
			ucTxData[0] = (byte) 0x84;ucTxData[1] = 0x11;ucTxData[2] = (byte) 0xF0;
			ucTxData[3] = 0x18;ucTxData[4] = 0x00;ucTxData[5] = (byte)0xFF;
			// The checksum is written as a constant: 0x84+0x11+0xF0+0x18+0x00+0xFF+0x00 = 0x29C,
			// low byte 0x9C, so it must be recomputed if any byte above it changes.
			ucTxData[6] = 0x00;ucTxData[7] = (byte) 0x9C;
			if (0 == diagService.SendKLineDiagData(ucTxData,8)){
				VciInterger dwReadBytes = new VciInterger();
				if (0 == diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)){
					// 已解析出的非零故障码个数
					int index = 0;
					//解析故障
					if(0x58 == ucRxData[3]){
						// The count is a signed byte, so a value of 0x80 or above keeps the loop
						// from running; each code takes three reply bytes starting at index 5.
						nDtcCnt = ucRxData[4];
						for (i = 0; i < nDtcCnt; i++){
							CDtc dtc = new CDtc();
							// Slot i is replaced on each pass, but the writes go to slot index,
							// which never exceeds i, so the written slot was already replaced in
							// this pass or an earlier one.
							m_RxDtcList[i] = new CDtc();
							boolean bFind = false;
							// The top two bits of the first byte are dropped: bytes 0x41 0x15 give
							// 0x01*256+0x15 = 0x0115, which matches the first table entry and is
							// shown as "P0115".
							int nDtc = ((ucRxData[i*3+0+5] & 0x3F) * 256 + (ucRxData[i*3+1+5] &0xFF));
							String.format("%d     %d      %d", ucRxData[i*3+2],ucRxData[i*3+3],nDtc);
							// Zero codes are skipped without taking an output slot, so index
							// counts only the nonzero codes.
							if(0 != nDtc){
								for(j = 0; j < nDtcListSize; j ++){
									if(nDtc == m_TotalDtcList[j].nDtc){
										m_RxDtcList[index].nDtc = m_TotalDtcList[j].nDtc;
										m_RxDtcList[index].sDtcName = m_TotalDtcList[j].sDtcName;
										m_RxDtcList[index].sDtcDes = m_TotalDtcList[j].sDtcDes;
										m_RxDtcList[index].sAdviceDes = m_TotalDtcList[j].sAdviceDes;
										bFind = true;
										break;
									}
								}
								// An unmatched code keeps its number and gets placeholder texts,
								// so it still appears in the list.
								if(!bFind){
									m_RxDtcList[index].nDtc = nDtc;
									m_RxDtcList[index].sDtcName = "未知故障";
									m_RxDtcList[index].sDtcDes = "--";
									m_RxDtcList[index].sAdviceDes = "--";
								}
								// The returned entry carries the formatted code in sDtcDes in
								// place of the table description, which is not copied to it.
								String sDtc = String.format("P%04X", m_RxDtcList[index].nDtc);
								dtc.sDtcName = m_RxDtcList[index].sDtcName;
								dtc.sDtcDes = sDtc;
								dtc.sAdviceDes = m_RxDtcList[index].sAdviceDes;
								list.add(dtc);
								index++;
							}
						}
					}
					else{
						CDtc dtc = new CDtc();
						dtc.sDtcName = "读取错误";
						dtc.sDtcDes = "错误的应答";
						dtc.sAdviceDes = "请检查线路";
						list.add(dtc);
					}

				}
				else{
					CDtc dtc = new CDtc();
					dtc.sDtcName = "读取错误";
					dtc.sDtcDes = "GetKDiagData Error";
					dtc.sAdviceDes = "请检查线路";
					list.add(dtc);
				}
			}
			else{
				Log.i("DiagService", "TX ReadData 失败");
				CDtc dtc = new CDtc();
				dtc.sDtcName = "发送错误";
				dtc.sDtcDes = "SendKDiagData Error";
				dtc.sAdviceDes = "请检查线路";
				list.add(dtc);
			}
		}
		return list;
	}






	@Override
	public List<String> ReadDataTitle() {
		List<String> list = new ArrayList<String>();
		for(int i = 0; i < nMntSigListSize; i ++){
			// Only the first sub-signal's name is used for each signal; InitService must have run,
			// because InitSetDiagData creates the signal entries.
			list.add(m_RxMntSigList[i].SubSigList[0].sName);
		}
		return list;
	}

	@Override
	public List<String> ReadData() {
		int i,j,nLid,nDataByteLen;
		double dRealValue = 0;
		List<String> list = new ArrayList<String>();
		if(m_bInitSuccess){
			for (i = 0; i < nMntSigListSize; i++) {
				// This is checked before each signal, so clearing CMainControl.isReadData stops
				// the scan before the next request and returns null instead of the partial list.
				if(!CMainControl.isReadData){
					return null;
				}
				nLid = m_RxMntSigList[i].nLid;
				//发送读取数据命令数据
				ucTxData[0] = (byte) 0x82;ucTxData[1] = 0x11;ucTxData[2] = (byte) 0xF0;
				// Each signal is requested by the low byte of its nLid, which runs from 1 to 80
				// after InitSetDiagData.
				ucTxData[3] = 0x21;ucTxData[4] = (byte) (nLid & 0xFF);
				ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4] );
				if (0 == diagService.SendKLineDiagData(ucTxData,6)){
					VciInterger dwReadBytes = new VciInterger();
					if (0 == diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)){
						String sData;
						//解析数据
						if(0x61 == ucRxData[3]){
							dRealValue = 0;
							// 对应KWP命令的上传数据字节Byte数据
							nDataByteLen = dwReadBytes.data-6;
							if(CDiagMntSubSignal.TYPEENUM == m_RxMntSigList[i].SubSigList[0].nDataType){	//枚举值
								// The byte at index 5 is widened as a signed int, so a raw 0x80
								// looks up key -128.
								int key = ucRxData[5];
								sData = m_RxMntSigList[i].SubSigList[0].enumValue.get(key);
								if(null == sData){
									sData = "未知状态";
								}
							}
							else if(CDiagMntSubSignal.SINT == m_RxMntSigList[i].SubSigList[0].nDataType){	//有符号16位数值
								// Bytes are combined big-endian as unsigned, so 0xFF 0x38 gives
								// 65336; the short cast then keeps the low 16 bits and gives -200
								// before factor and offset, so factor 0.1 with offset 0 would show
								// "-20.0".
								for (j = 0; j < nDataByteLen; j++) {
									dRealValue += (ucRxData[j+5] & 0xFF) * Math.pow(256, nDataByteLen-1-j);
								}
								short value = (short) dRealValue;
								dRealValue = (value)*m_RxMntSigList[i].SubSigList[0].dbLinearFactor + m_RxMntSigList[i].SubSigList[0].dbLinearOffset;
								sData = String.format("%.1f", dRealValue);
							}
							else{
								// On the unsigned path, 0x01 0x2C gives 300, and factor 0.1 with
								// offset -40 shows "-10.0".
								for (j = 0; j < nDataByteLen; j++) {
									dRealValue += (ucRxData[j+5] & 0xFF) * Math.pow(256, nDataByteLen-1-j);
								}
								dRealValue = dRealValue*m_RxMntSigList[i].SubSigList[0].dbLinearFactor + m_RxMntSigList[i].SubSigList[0].dbLinearOffset;
								sData = String.format("%.1f", dRealValue);
							}
						}
						else{
							sData = "--";
						} 

						// Two spaces separate the value from its unit; a reply that does not match
						// still gets its unit after "--", while a send or receive failure adds a
						// bare "--".
						list.add(sData + "  " + m_RxMntSigList[i].SubSigList[0].sUnit);
					}
					else{
						list.add("--");
					}
				}
				else{
					Log.i("DiagService", "TX ReadData 失败");
					list.add("--");
				}	 
			}
		}
		// The list is empty when not initialized; otherwise it holds one string per signal in
		// table order, so its positions line up with ReadDataTitle.
		return list;
	}






	@Override
	public boolean ClearDtc() {
	boolean bResult = false;
		
		if(m_bInitSuccess){
			//发送清除所有DTC命令数据
			ucTxData[0] = (byte) 0x83;ucTxData[1] = 0x11;ucTxData[2] = (byte) 0xF0;
			ucTxData[3] = 0x14;ucTxData[4] = (byte) 0xFF;ucTxData[5] = 0x00;
			ucTxData[6] = (byte) 0x97;
			if (0 == diagService.SendKLineDiagData(ucTxData,7)){
				VciInterger dwReadBytes = new VciInterger();
				if (0 == diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)){
					 // A reply with 0x7F at index 3 and 0x78 at index 5 leads to one more read,
					 // whose reply must carry 0x54 at index 3. A 0x7F reply with any other byte at
					 // index 5 returns false without a log.
					 if(0x7F == ucRxData[3]){
						if(0x78 == ucRxData[5]){
							if (0 == diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)){
								Log.i("DiagService", "ReadDtc GetCanDiagData Success");
								if(0x54 == ucRxData[3]){
									bResult = true;
								}
								else{
									Log.i("DiagService", "应答 错误1");
								}
							}
							else{
								Log.e("DiagService", "ReadDtc GetCanDiagData Error");
							}
						}
					}
					else if(0x54 == ucRxData[3]){
						bResult = true;
					}
					else{
						Log.i("DiagService", "应答 错误2");
					}
				}
				else{
					Log.i("DiagService", "RX ReadData 失败");
				}
			}
			else{
				Log.i("DiagService", "TX ReadData 失败");
			}
		}	
		return bResult;
	}
	
	


	@Override
	public void Exit() {
		// Only the shared Bluetooth connection is dropped; m_bInitSuccess is left as it was, and
		// ExitService is the call that clears it.
		if(null != diagService){
			VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
		}
	}


	@Override
	public String ReadEcuCode() {
		// Repeats the VIN request used for entry 0 of ReadEcuId and returns the characters as
		// plain text; a call made before initialization and a reply without 0x61 at index 3 both
		// yield the same error text.
		String  sCode = "";

		if(!m_bInitSuccess){	//没有初始化
			sCode = "读取ECU编码错误";
		}
		else{
			//读取VIN码
			//发送读VIN码命令数据
			ucTxData[0] = (byte) 0x82;ucTxData[1] = 0x11;ucTxData[2] = (byte) 0xF0;
			ucTxData[3] = 0x21;ucTxData[4] = (byte) 0xB7;
			ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4] );
			if (0 == diagService.SendKLineDiagData(ucTxData,6)){
				Log.i("DiagService", "读取VIN码命令 成功");
			}
			else{
				Log.i("DiagService", "读取VIN码命令 失败");
			}
			VciInterger dwReadBytes = new VciInterger();
			if (0 == diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)){
				Log.i("DiagService", "RX 读取VIN码命令  成功");
			}
			else{
				Log.i("DiagService", "RX 读取VIN码命令 失败");
			}
			if(ucRxData[3] == 0x61){
				for (int j = 0; j < dwReadBytes.data-6; j++) {
					sCode += (char)ucRxData[j+5];
				}
			}
			else{
				sCode = "读取ECU编码错误";
			}
		}
		
		return sCode;
	}
	@Override
	public String ReadEcuRunningTime() {
		// A fixed message, sent without any bus traffic.
		return "此ECU不支持";
	}

	/*建立ECU ID、数据流和故障码表，大小为上面的常量*/
	private void InitSetDiagData() {
		int i;
		// Every element is allocated before any field is set, so the loops below can write into
		// them.
		for (i = 0; i < nEcuIdListSize; i++) m_RxEcuIdList[i] = new CDiagEcuIdSignal();
		for (i = 0; i < nMntSigListSize; i++) m_RxMntSigList[i] = new CDiagMntSignal();
		for (i = 0; i < nDtcListSize; i++) {
			m_TotalDtcList[i] = new CDtc();
			m_RxDtcList[i] = new CDtc();
		}

		//ECU ID：第0项VIN码用21 B7读取，其余用1A nLID读取，均为ASCII
		String[] idNames = {"VIN码", "ECU零件号", "ECU硬件号", "ECU软件号", "系统名称", "标定数据版本号"};
		// Entry 0 is read with the fixed 21 B7 request in ReadEcuId and ReadEcuCode; its LID here
		// equals the byte sent there.
		int[] idLids = {0xB7, 0x91, 0x92, 0x94, 0x97, 0x9B};
		for (i = 0; i < nEcuIdListSize; i++) {
			m_RxEcuIdList[i].sName = idNames[i];
			m_RxEcuIdList[i].nLID = idLids[i];
			m_RxEcuIdList[i].nDataType = CDiagEcuIdSignal.DT_ASCII;
		}

		//数据流：每个LID一个信号（21 nLid），原始值高字节在前
		for (i = 0; i < nMntSigListSize; i++) {
			// The LIDs run from 1 to 80, one signal each; no factor, offset, unit or data type is
			// set here, so those keep the values the sub-signal starts with.
			m_RxMntSigList[i].nLid = i + 1;
			m_RxMntSigList[i].nSubSigCnt = 1;
			m_RxMntSigList[i].SubSigList[0].sName = "数据流" + (i + 1);
		}

		//故障码表：SAE J2012 通用故障码，其余项为0（不参与查找）
		int[] dtcCodes = {0x0115, 0x0190, 0x0335, 0x0340, 0x0560};
		String[] dtcNames = {"冷却液温度传感器电路故障", "共轨压力传感器电路故障", "曲轴位置传感器电路故障",
				"凸轮轴位置传感器电路故障", "系统电压故障"};
		// Only the first five entries get codes, and each one's name, description and advice all
		// take the same text.
		for (i = 0; i < dtcCodes.length; i++) {
			m_TotalDtcList[i].nDtc = dtcCodes[i];
			m_TotalDtcList[i].sDtcName = dtcNames[i];
			m_TotalDtcList[i].sDtcDes = dtcNames[i];
			m_TotalDtcList[i].sAdviceDes = dtcNames[i];
		}
	}
}
