/*
 * Drives one engine ECU over CAN through the VCI diagnostic protocol service. It reads a VIN, a
 * fixed set of sixteen live-data values and the stored trouble codes, and it can clear those
 * codes. InitService builds the signal and trouble-code tables, then starts the protocol service
 * and opens the CAN bus; only when every required step succeeds does it set the flag that gates
 * each read and clear. Each request puts a service byte and an optional parameter into the shared
 * transmit buffer, sends it, and waits for the reply in the shared receive buffer. A first reply
 * byte equal to the request service plus 0x40 is treated as success and 0x7F as a refusal, and
 * results are written back into the signal tables and returned as lists or strings. ExitService
 * closes the bus and stops the service, and Exit drops the Bluetooth link.
 */
package com.priralio.diag;

import android.util.Log;

import com.priralio.bluetooth.CanLineConfig;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.bluetooth.VciDiagProtocolService;
import com.priralio.bluetooth.VciInterger;
import com.priralio.tools.CMainControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcuNanYueUnit implements Ecu {
	/**
	 * Set only at the end of a fully successful InitService and cleared at the start of
	 * ExitService; ReadEcuId, ReadData, ReadDtc, ClearDtc and ReadEcuCode do nothing on the bus
	 * while it is false.
	 */
	private boolean m_bInitSuccess = false;
	/**
	 * Every request reuses this buffer and ucRxData, so calls on one instance must not overlap. A
	 * request fills only its first one or two bytes, and the length passed to SendCanDiagData
	 * keeps older bytes beyond that from being sent.
	 */
	public byte[] ucTxData = new byte[1024];
	public byte[] ucRxData = new byte[1024];
	
	/**
	 * The identifier table holds just the VIN entry, so ReadEcuId sends one request per call.
	 */
	public static final int nEcuIdListSize = 1;			// VIN码
	/**
	 * Matches the sixteen entries filled in InitSetDiagData; ReadData and ReadDataTitle both walk
	 * exactly this many, which keeps their two lists index-aligned.
	 */
	public static final int nMntSigListSize = 16;
	/**
	 * Bounds both the trouble-code lookup table and the per-read store, and so also caps how many
	 * codes one ReadDtc call can report.
	 */
	public static final int nDtcListSize = 100;
	
	public int nRxEcuIdCnt = nEcuIdListSize;
	public CDiagEcuIdSignal m_RxEcuIdList[] = new CDiagEcuIdSignal[nEcuIdListSize];
	
	public int nRxMntSigCnt = nMntSigListSize;
	public CDiagMntSignal m_RxMntSigList[] = new CDiagMntSignal[nMntSigListSize];
	
	public int nRxDtcCnt = 0;
	/**
	 * Lookup table from a two-byte code to its texts. Only the first 22 slots are filled; the rest
	 * keep code 0 and never match, because ReadDtc skips zero codes before searching.
	 */
	private CDtc m_TotalDtcList[] = new CDtc[nDtcListSize];
	/**
	 * Overwritten from slot 0 on every ReadDtc call with the codes just received, so it only ever
	 * reflects the latest read.
	 */
	public CDtc m_RxDtcList[] = new CDtc[nDtcListSize];
	
	/**
	 * Created anew by each InitService call; every other bus method dereferences it, so
	 * InitService must run first.
	 */
	VciDiagProtocolService diagService = null;
	public static final String TAG = "DiagService";
	
	//For ECU initialization
	//通信参数的SetDiagData
	@Override
	public boolean InitService()
	{
		boolean bRet = false;
		
		// A fresh service object wraps the shared Bluetooth connection. The tables are filled
		// next, before any bus step, so they exist even when setup later fails.
		diagService = new VciDiagProtocolService(VciComServiceObj.gVciComSer);
		
		//读取数据流数据的SetDiagData
		//读取故障码的SetDiagData
		//配置故障码
		InitSetDiagData();
		
		//1. 停止KWP服务
		if(0 == diagService.StopKwpService()) Log.i(TAG, "StopKwpService Success.");
		else Log.e(TAG, "StopKwpService Error.");
		
		//2. 设置KWP服务工作模式
		if(0 == diagService.SetWorkingMode((byte)0x02)) Log.i(TAG, "SetWorkingMode Success.");
		else {
			// A failure from step 2 on returns false with m_bInitSuccess still false, so no read
			// or clear will touch the bus. A failed stop in step 1 is only logged, and setup
			// carries on.
			Log.e(TAG, "SetWorkingMode Error.");	return bRet;
		}
		
		//3. 开启KWP服务
		VciInterger pRxData = new VciInterger();
		// Starts the protocol service with fixed identifiers and settings; setup continues only if
		// the call returns 0.
		if(0 == diagService.StartKwpService((byte)0x00, 0x58DAF100, 0x58DB33F1, pRxData, (byte)0x14, (byte)0x00))
		{
			Log.i(TAG, "StartKwpService Success.");
		}
		else {Log.e(TAG, "StartKwpService Error");	return bRet;}
		
		//4. 打开CAN设备
		CanLineConfig canCfg = new CanLineConfig();
		// Bus timing is set through baud_0 and bt_0 before the bus is opened. The bus is opened
		// last, after the protocol service is running.
		canCfg.baud_0 = (short)0x80FA;	canCfg.bt_0 = 0;
		if(0 == diagService.OpenCANBus(canCfg))	Log.i(TAG, "OpenCANBus Success.");
		else {Log.e(TAG, "OpenCANBus Error."); return bRet;}
		
		// Reached only when steps 2, 3 and 4 all returned 0.
		m_bInitSuccess = true;
		bRet = true;
		return bRet;
	}
	
	//For ECU exit
	@Override
	public boolean ExitService()
	{
		// The flag is cleared first so that any read started afterwards returns without using the
		// bus. The bus is closed before the protocol service is stopped, the reverse of the order
		// InitService used, and failures are only logged.
		m_bInitSuccess = false;
		
		//0. 停止有关过程
		if(0 == diagService.CloseCANBus())	Log.i(TAG, "CloseCANBus 成功");
		else Log.e(TAG, "CloseCANBus 错误");
		
		if(0 == diagService.StopKwpService())	Log.i(TAG, "StopKwpService 成功");
		else Log.e(TAG, "StopKwpService 错误");
		
		return false;
	}
	
	//For ReadDiagData ECU ID
	@Override
	public List<Map<String, Object>> ReadEcuId()
	{
		// Returns an empty list when InitService has not succeeded. Otherwise it returns one map
		// per identifier entry, with the name under dtc_status and the decoded content plus unit
		// under context.
		List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
		String sData = "";
		if(m_bInitSuccess)
		{
			for(int i=0; i<nEcuIdListSize; i++)
			{
				Map<String,Object> map = new HashMap<String,Object>();
				int nLid = m_RxEcuIdList[i].nLID;
				
				// The request is service 0x09 followed by the entry's LID, two bytes in all; for
				// the VIN entry that is 09 02.
				ucTxData[0] = (byte) 0x09;
				ucTxData[1] = (byte) (nLid & 0xFF);
				if(0 == diagService.SendCanDiagData((byte)0x00, (byte)0x00, ucTxData, 2))
				{
					Log.i(TAG, "ReadData SendCanDiagData Success.");
					VciInterger rxLen = new VciInterger();
					// Waits using the fixed value 5000 given here, where ReadData, ReadDtc and
					// ClearDtc pass TIME_OUT.
					if(0 == diagService.GetCanDiagData((byte)0x00, (byte)0x00, ucRxData, rxLen, 5000))
					{
						Log.i(TAG, "ReadData GetCanDiagData Success");
						for(int j=0; j<rxLen.data; j++)
						{
							// sData is declared outside the entry loop and is only used to build
							// this hex dump for the log.
							sData += "  " + String.format("%02X", ucRxData[j]);
						}
						Log.v("123", "ReadData GetCanDiagData Success"+sData);
						
						// 0x49 is the positive reply to service 0x09. The payload starts at byte
						// 3, so its length is rxLen minus 3; for example, a 20-byte reply carries
						// 17 content bytes.
						if(0x49 == ucRxData[0])
						{
							int nDataByteLen = 0;
							nDataByteLen = rxLen.data - 3;
							m_RxEcuIdList[i].sContent = "";
							// ASCII entries turn each payload byte into one char. Other data types
							// print each byte as a two-digit decimal number.
							if(CDiagEcuIdSignal.DT_ASCII == m_RxEcuIdList[i].nDataType)
							{
								for(int j=0; j<nDataByteLen; j++)
								{
									m_RxEcuIdList[i].sContent += (char)ucRxData[3+j];
								}
							}
							else
							{
								for(int j=0; j<nDataByteLen; j++)
								{
									m_RxEcuIdList[i].sContent += String.format("%02d", ucRxData[3+j]);
								}
							}
						}
						else
						if(0x7F == ucRxData[0])
						{
							// A refusal sets the content to "--". Any other first byte, or a
							// failed send or receive, leaves sContent as it was, which is "--"
							// from InitSetDiagData until a read succeeds.
							m_RxEcuIdList[i].sContent = "--";
						}
					}
					else
					{
						Log.e(TAG, "ReadData GetCanDiagData Error" + String.format("%02X", ucTxData[1]) );
					}
				}
				else 
				{
					Log.e(TAG, "ReadData SendCanDiagData Error." + String.format("%02X", ucTxData[1]) );
				}
				
				// Each map is added even when the bus exchange failed, so the list always has one
				// item per identifier entry.
				map.put("dtc_status", m_RxEcuIdList[i].sName);
				map.put("context", (m_RxEcuIdList[i].sContent + m_RxEcuIdList[i].sUnit) );
				mlist.add(map);
			}
		}
		
		return mlist;
	}

	//For ReadDiag Data
	@Override
	public List<String> ReadData()
	{
		// Produces one display string per table entry, in table order, so the list lines up with
		// ReadDataTitle. Each branch below adds exactly one string.
		List<String> mlist = new ArrayList<String>();
		if(m_bInitSuccess)
		{
			// Reset on each call so the loop always covers the whole table.
			nRxMntSigCnt = nMntSigListSize;
			for(int i=0; i<nRxMntSigCnt; i++)
			{
				// Checked before every request so the caller can stop a running read by clearing
				// CMainControl.isReadData. The method then returns null rather than a partial
				// list, and callers must handle that.
				if(!CMainControl.isReadData)	return null;
				
				int nLid = m_RxMntSigList[i].nLid;
				// A LID of 0x23 is answered with "--" without sending any request; no entry in the
				// table built in InitSetDiagData uses it.
				if(0x23 == nLid)
				{
					mlist.add("--");
				}
				else
				{
					// The request is service 0x01 plus the PID, for example 01 0C for engine
					// speed.
					ucTxData[0] = (byte) 0x01;
					ucTxData[1] = (byte) (nLid & 0xFF);
					if(0 == diagService.SendCanDiagData((byte)0x00, (byte)0x00, ucTxData, 2))
					{
						Log.i(TAG, "ReadData SendCanDiagData Success.");
						VciInterger rxLen = new VciInterger();
						if(0 == diagService.GetCanDiagData((byte)0x00, (byte)0x00, ucRxData, rxLen, TIME_OUT))
						{
							Log.i(TAG, "ReadData GetCanDiagData Success");
							String sData = "ECU DATA RX -> ";
							for(int j=0; j<rxLen.data; j++)
							{
								sData += String.format("%02X ", ucRxData[j]);
							}
							Log.e(TAG, String.format("LID - %02X -", nLid)+sData);
							
							// The reply is 0x41, then the PID echo, then the data bytes, so the
							// data length is rxLen minus 2.
							int nRxByteLen = rxLen.data - 2;
							if(0x41 == ucRxData[0])
							{
								int nRawValue = 0;
								for(int j=0; j<nRxByteLen; j++)
								{
									// The data bytes are folded big-endian into one integer. For
									// example, reply 41 0C 1A F8 gives raw 0x1AF8 = 6904, and with
									// entry 4's factor of 1/4 the display value is 1726.00 rpm.
									nRawValue = (nRawValue * 0x100) + (0xFF & ucRxData[2+j]);
								}

								if(0x01 == nLid)
								{
									// PID 0x01 is decoded bit by bit instead of being scaled; the
									// four data bytes at offsets 2 to 5 are handed over. Its
									// displayed string is then SubSigList[0], the fault count set
									// by ParseMonitorStatus.
									ParseMonitorStatus(ucRxData[2], ucRxData[3], ucRxData[4], ucRxData[5]);
								}
								else
								if(0x1C == nLid)
								{
									// Index 7 is the table entry with LID 0x1C, so this is the
									// current entry. Its first data byte is turned into a text
									// name instead of a number.
									m_RxMntSigList[7].SubSigList[0].sContent = GetObdValueDes(ucRxData[2]);
								}
								else
								{
									m_RxMntSigList[i].SubSigList[0].sContent = "--";
									// The value is raw times factor plus offset, shown with two
									// decimals. For example, coolant reply 41 05 7B gives 123 ×
									// 1.0 − 40 = 83.00 ℃.
									double dbValue = (nRawValue * m_RxMntSigList[i].SubSigList[0].dbLinearFactor) + m_RxMntSigList[i].SubSigList[0].dbLinearOffset;
									m_RxMntSigList[i].SubSigList[0].sContent = String.format("%.2f", dbValue);
									Log.e(TAG, m_RxMntSigList[i].SubSigList[0].sName+"--"+m_RxMntSigList[i].SubSigList[0].sContent);
								}
							}
							else
							if(0x7F == ucRxData[0])
							{
								m_RxMntSigList[i].SubSigList[0].sContent = "--";
							}
							else
							{
								m_RxMntSigList[i].SubSigList[0].sContent = "--";
							}
							
							// Content and unit are joined by two spaces; entries whose unit is
							// empty end in those spaces.
							mlist.add(m_RxMntSigList[i].SubSigList[0].sContent + "  " + m_RxMntSigList[i].SubSigList[0].sUnit);
						}
						else
						{
							Log.e(TAG, "ReadData GetCanDiagData Error" + String.format("%02X", ucTxData[1]) );
							
							// A failed receive, like a failed send below, still adds "--", so the
							// list keeps one item per entry.
							mlist.add("--");
						}
					}
					else
					{
						Log.e(TAG, "ReadData SendCanDiagData Error." + String.format("%02X", ucTxData[1]) );
						
						mlist.add("--");
					}
				}
			}
		}
		
		return mlist;
	}
	
	//For Read DTC
	@Override
	public List<CDtc> ReadDtc()
	{
		List<CDtc> list = new ArrayList<CDtc>();
		
		// Errors come back as a single CDtc named 读取错误 rather than as an exception. An empty list
		// means either that the ECU reported no nonzero codes or that it sent a reply that was
		// neither 0x43 nor 0x7F.
		if(!m_bInitSuccess)
		{
			CDtc dtc = new CDtc();
			dtc.sDtcName = "读取错误";
			dtc.sDtcDes = "ECU未初始化";
			list.add(dtc);
		}
		else
		{
			// Service 0x03 takes no parameter, so only one byte is sent.
			ucTxData[0] = (byte) 0x03;
			
			if(0 == diagService.SendCanDiagData((byte)0x00, (byte)0x00, ucTxData, 1))
			{
				Log.i(TAG, "ReadDtc SendCanDiagData Success.");
				VciInterger rxLen = new VciInterger();
				if(0 == diagService.GetCanDiagData((byte)0x00, (byte)0x00, ucRxData, rxLen, TIME_OUT))
				{
					Log.i(TAG, "ReadDtc GetCanDiagData Success");
					// Counts the codes stored into m_RxDtcList during this call. It is a local
					// variable, so the field of the same name keeps its old value.
					int nRxDtcCnt = 0;
					if(0x43 == ucRxData[0])
					{
						// Byte 1 of the 0x43 reply is the code count the ECU states. It is clamped
						// to the number of two-byte codes actually present, (min(rxLen, buffer
						// size) − 2) / 2; for example, rxLen 6 allows 2 codes, so a stated count
						// of 5 becomes 2.
						int nDtcCnt = ucRxData[1];
						int nDtcAvail = (Math.min(rxLen.data, ucRxData.length) - 2) / 2;
						if(nDtcCnt > nDtcAvail)	nDtcCnt = nDtcAvail;
						// Stops at the clamped count or when nDtcListSize codes have been stored,
						// whichever comes first.
						for(int i=0; i<nDtcCnt && nRxDtcCnt<nDtcListSize; i++)
						{
							CDtc dtc = new CDtc();
							// Each code is two big-endian bytes after the count. For example,
							// bytes 02 01 give 0x0201, which is found at table slot 0 and shown as
							// P0201.
							int nDtc = (0xFF & ucRxData[2+i*2])*256 + (0xFF & ucRxData[3+i*2]);
							boolean bFind = false;
							// Zero codes are skipped entirely: they take no slot in m_RxDtcList
							// and add no list item.
							if(nDtc != 0)
							{
								// A linear search over the whole table; the first slot with an
								// equal code wins.
								for(int j=0; j<nDtcListSize; j++)
								{
									if(nDtc == this.m_TotalDtcList[j].nDtc)
									{
										this.m_RxDtcList[nRxDtcCnt].nDtc = this.m_TotalDtcList[j].nDtc;
										this.m_RxDtcList[nRxDtcCnt].sDtcName = this.m_TotalDtcList[j].sDtcName;
										this.m_RxDtcList[nRxDtcCnt].sDtcDes = this.m_TotalDtcList[j].sDtcDes;
										this.m_RxDtcList[nRxDtcCnt].sAdviceDes = this.m_TotalDtcList[j].sAdviceDes;
										bFind = true;
										break;
									}
								}
								// Codes missing from the table are still reported, with the name
								// 未知故障 and "--" texts.
								if(!bFind)
								{
									this.m_RxDtcList[nRxDtcCnt].nDtc = nDtc;
									this.m_RxDtcList[nRxDtcCnt].sDtcName = "未知故障";
									this.m_RxDtcList[nRxDtcCnt].sDtcDes = "--";
									this.m_RxDtcList[nRxDtcCnt].sAdviceDes = "--";
								}
								this.m_RxDtcList[nRxDtcCnt].sDtcStatus = "当前故障";
								
								//Format the context
								String sData;
								// Every code is shown with a P prefix and four hex digits,
								// whatever its top bits. The formatted code goes into the returned
								// item's sDtcDes, while the table's description stays only in
								// m_RxDtcList.
								sData = String.format("P%04X", this.m_RxDtcList[nRxDtcCnt].nDtc);

								dtc.sDtcName = this.m_RxDtcList[nRxDtcCnt].sDtcName;
								dtc.sDtcDes = sData;
								dtc.sAdviceDes = this.m_RxDtcList[nRxDtcCnt].sAdviceDes;
								
								nRxDtcCnt++;
								list.add(dtc);
							}
						}
					}
					else
					if(0x7F == ucRxData[0])
					{
						// A refusal becomes one error item, the same shape as a bus failure.
						CDtc dtc = new CDtc();
						dtc.sDtcName = "读取错误";
						dtc.sDtcDes = "读取DTC 失败";
						list.add(dtc);
					}
				}
				else
				{
					CDtc dtc = new CDtc();
					String sData = "GetCanDiagData Error";
					dtc.sDtcName = "读取错误";
					dtc.sDtcDes = sData;
					list.add(dtc);
				}
			}
			else
			{
				CDtc dtc = new CDtc();
				String sData = "SendCanDiagData Error";
				dtc.sDtcName = "读取错误";
				dtc.sDtcDes = sData;
				list.add(dtc);
			}
		}
		
		return list;
	}

	//For Clear DTC
	@Override
	public boolean ClearDtc()
	{
		boolean bRet = false;
		
		// Returns true only when the ECU answers service 0x04 with 0x44. A refusal, any other
		// reply, a bus failure or a unit that is not initialised all give false.
		if(m_bInitSuccess)
		{
			ucTxData[0] = (byte) 0x04;
			
			if(0 == diagService.SendCanDiagData((byte)0x00, (byte)0x00, ucTxData, 1))
			{
				Log.i(TAG, "ClearDtc SendCanDiagData Success.");
				VciInterger rxLen = new VciInterger();
				if(0 == diagService.GetCanDiagData((byte)0x00, (byte)0x00, ucRxData, rxLen, TIME_OUT))
				{
					Log.i(TAG, "ReadDtc GetCanDiagData Success");
					// Only the first reply byte is checked; the rest of the reply is not read.
					if(0x44 == ucRxData[0])
					{
						bRet = true;
					}
					else
					if(0x7F == ucRxData[0])
					{
					}
				}
				else
				{
					Log.e(TAG, "ReadDtc GetCanDiagData Error");
				}
			}
			else
			{
				Log.e(TAG, "ClearDtc SendCanDiagData Error.");
			}
		}
		
		return bRet;
	}

	
	//Init the Diag Data
	private void InitSetDiagData()
	{
		int i;
		// Every array slot gets a new object first, so the field writes below and all later reads
		// can index any slot.
		for(i=0; i<nEcuIdListSize; i++)
		{
			m_RxEcuIdList[i] = new CDiagEcuIdSignal();
		}
		
		for(i=0; i<nMntSigListSize; i++)
		{
			m_RxMntSigList[i] = new CDiagMntSignal();
		}
		
		for(i=0; i<nDtcListSize; i++)
		{
			m_TotalDtcList[i] = new CDtc();
			m_RxDtcList[i] = new CDtc();
		}
		
		//VIN码
		m_RxEcuIdList[0].sName = "ECU的VIN";
		m_RxEcuIdList[0].nLID = 0x02;
		m_RxEcuIdList[0].sContent = "--";
		m_RxEcuIdList[0].sUnit = "";
		m_RxEcuIdList[0].nDataType = CDiagEcuIdSignal.DT_ASCII;
		m_RxEcuIdList[0].nBitOffset = 0;
		m_RxEcuIdList[0].nBitLen = 0;

		//MIL灯状态
		m_RxMntSigList[0].nLid = 0x01;
		m_RxMntSigList[0].nSubSigCnt = 0x18;
		m_RxMntSigList[0].SubSigList[0].sName = "故障个数";
		m_RxMntSigList[0].SubSigList[0].sUnit = "";
		m_RxMntSigList[0].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[0].SubSigList[0].nBitLength = 7;
		m_RxMntSigList[0].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[0].nDataType = 0;
		m_RxMntSigList[0].SubSigList[1].sName = "MIL开关";
		m_RxMntSigList[0].SubSigList[1].sUnit = "";
		m_RxMntSigList[0].SubSigList[1].nBitOffset = 7;
		m_RxMntSigList[0].SubSigList[1].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[1].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[1].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[1].nDataType = 0;
		m_RxMntSigList[0].SubSigList[2].sName = "MIS_SUP";
		m_RxMntSigList[0].SubSigList[2].sUnit = "";
		m_RxMntSigList[0].SubSigList[2].nBitOffset = 8;
		m_RxMntSigList[0].SubSigList[2].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[2].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[2].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[2].nDataType = 0;
		m_RxMntSigList[0].SubSigList[3].sName = "FUEL_SUP";
		m_RxMntSigList[0].SubSigList[3].sUnit = "";
		m_RxMntSigList[0].SubSigList[3].nBitOffset = 9;
		m_RxMntSigList[0].SubSigList[3].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[3].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[3].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[3].nDataType = 0;
		m_RxMntSigList[0].SubSigList[4].sName = "CCM_SUP";
		m_RxMntSigList[0].SubSigList[4].sUnit = "";
		m_RxMntSigList[0].SubSigList[4].nBitOffset = 10;
		m_RxMntSigList[0].SubSigList[4].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[4].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[4].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[4].nDataType = 0;
		m_RxMntSigList[0].SubSigList[5].sName = "MIS_RDY";
		m_RxMntSigList[0].SubSigList[5].sUnit = "";
		m_RxMntSigList[0].SubSigList[5].nBitOffset = 12;
		m_RxMntSigList[0].SubSigList[5].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[5].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[5].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[5].nDataType = 0;
		m_RxMntSigList[0].SubSigList[6].sName = "FUEL_RDY";
		m_RxMntSigList[0].SubSigList[6].sUnit = "";
		m_RxMntSigList[0].SubSigList[6].nBitOffset = 13;
		m_RxMntSigList[0].SubSigList[6].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[6].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[6].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[6].nDataType = 0;
		m_RxMntSigList[0].SubSigList[7].sName = "CCM_RDY";
		m_RxMntSigList[0].SubSigList[7].sUnit = "";
		m_RxMntSigList[0].SubSigList[7].nBitOffset = 14;
		m_RxMntSigList[0].SubSigList[7].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[7].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[7].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[7].nDataType = 0;
		m_RxMntSigList[0].SubSigList[8].sName = "CAT_SUP";
		m_RxMntSigList[0].SubSigList[8].sUnit = "";
		m_RxMntSigList[0].SubSigList[8].nBitOffset = 16;
		m_RxMntSigList[0].SubSigList[8].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[8].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[8].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[8].nDataType = 0;
		m_RxMntSigList[0].SubSigList[9].sName = "HCAT_SUP";
		m_RxMntSigList[0].SubSigList[9].sUnit = "";
		m_RxMntSigList[0].SubSigList[9].nBitOffset = 17;
		m_RxMntSigList[0].SubSigList[9].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[9].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[9].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[9].nDataType = 0;
		m_RxMntSigList[0].SubSigList[10].sName = "EVAP_SUP";
		m_RxMntSigList[0].SubSigList[10].sUnit = "";
		m_RxMntSigList[0].SubSigList[10].nBitOffset = 18;
		m_RxMntSigList[0].SubSigList[10].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[10].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[10].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[10].nDataType = 0;
		m_RxMntSigList[0].SubSigList[11].sName = "AIR_SUP";
		m_RxMntSigList[0].SubSigList[11].sUnit = "";
		m_RxMntSigList[0].SubSigList[11].nBitOffset = 19;
		m_RxMntSigList[0].SubSigList[11].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[11].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[11].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[11].nDataType = 0;
		m_RxMntSigList[0].SubSigList[12].sName = "ACRF_SUP";
		m_RxMntSigList[0].SubSigList[12].sUnit = "";
		m_RxMntSigList[0].SubSigList[12].nBitOffset = 20;
		m_RxMntSigList[0].SubSigList[12].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[12].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[12].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[12].nDataType = 0;
		m_RxMntSigList[0].SubSigList[13].sName = "O2S_SUP";
		m_RxMntSigList[0].SubSigList[13].sUnit = "";
		m_RxMntSigList[0].SubSigList[13].nBitOffset = 21;
		m_RxMntSigList[0].SubSigList[13].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[13].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[13].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[13].nDataType = 0;
		m_RxMntSigList[0].SubSigList[14].sName = "HTR_SUP";
		m_RxMntSigList[0].SubSigList[14].sUnit = "";
		m_RxMntSigList[0].SubSigList[14].nBitOffset = 22;
		m_RxMntSigList[0].SubSigList[14].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[14].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[14].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[14].nDataType = 0;
		m_RxMntSigList[0].SubSigList[15].sName = "EGR_SUP";
		m_RxMntSigList[0].SubSigList[15].sUnit = "";
		m_RxMntSigList[0].SubSigList[15].nBitOffset = 23;
		m_RxMntSigList[0].SubSigList[15].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[15].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[15].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[15].nDataType = 0;
		m_RxMntSigList[0].SubSigList[16].sName = "CAT_RDY";
		m_RxMntSigList[0].SubSigList[16].sUnit = "";
		m_RxMntSigList[0].SubSigList[16].nBitOffset = 24;
		m_RxMntSigList[0].SubSigList[16].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[16].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[16].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[16].nDataType = 0;
		m_RxMntSigList[0].SubSigList[17].sName = "HCAT_RDY";
		m_RxMntSigList[0].SubSigList[17].sUnit = "";
		m_RxMntSigList[0].SubSigList[17].nBitOffset = 25;
		m_RxMntSigList[0].SubSigList[17].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[17].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[17].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[17].nDataType = 0;
		m_RxMntSigList[0].SubSigList[18].sName = "EVAP_RDY";
		m_RxMntSigList[0].SubSigList[18].sUnit = "";
		m_RxMntSigList[0].SubSigList[18].nBitOffset = 26;
		m_RxMntSigList[0].SubSigList[18].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[18].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[18].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[18].nDataType = 0;
		m_RxMntSigList[0].SubSigList[19].sName = "AIR_RDY";
		m_RxMntSigList[0].SubSigList[19].sUnit = "";
		m_RxMntSigList[0].SubSigList[19].nBitOffset = 27;
		m_RxMntSigList[0].SubSigList[19].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[19].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[19].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[19].nDataType = 0;
		m_RxMntSigList[0].SubSigList[20].sName = "ACRF_RDY";
		m_RxMntSigList[0].SubSigList[20].sUnit = "";
		m_RxMntSigList[0].SubSigList[20].nBitOffset = 28;
		m_RxMntSigList[0].SubSigList[20].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[20].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[20].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[20].nDataType = 0;
		m_RxMntSigList[0].SubSigList[21].sName = "O2S_RDY";
		m_RxMntSigList[0].SubSigList[21].sUnit = "";
		m_RxMntSigList[0].SubSigList[21].nBitOffset = 29;
		m_RxMntSigList[0].SubSigList[21].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[21].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[21].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[21].nDataType = 0;
		m_RxMntSigList[0].SubSigList[22].sName = "HTR_RDY";
		m_RxMntSigList[0].SubSigList[22].sUnit = "";
		m_RxMntSigList[0].SubSigList[22].nBitOffset = 30;
		m_RxMntSigList[0].SubSigList[22].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[22].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[22].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[22].nDataType = 0;
		m_RxMntSigList[0].SubSigList[23].sName = "EGR_RDY";
		m_RxMntSigList[0].SubSigList[23].sUnit = "";
		m_RxMntSigList[0].SubSigList[23].nBitOffset = 31;
		m_RxMntSigList[0].SubSigList[23].nBitLength = 1;
		m_RxMntSigList[0].SubSigList[23].dbLinearFactor = 1.0;
		m_RxMntSigList[0].SubSigList[23].dbLinearOffset = 0;
		m_RxMntSigList[0].SubSigList[23].nDataType = 0;
		
		//PID 0x04 - Calc Load
		m_RxMntSigList[1].nLid = 0x04;
		m_RxMntSigList[1].nSubSigCnt = 0x01;
		m_RxMntSigList[1].SubSigList[0].sName = "计算负载";
		m_RxMntSigList[1].SubSigList[0].sUnit = "%";
		m_RxMntSigList[1].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[1].SubSigList[0].nBitLength = 8;
		// 0.3922 is about 100/255, so a raw 255 shows as 100.01 % and a raw 0 as 0.00 %.
		m_RxMntSigList[1].SubSigList[0].dbLinearFactor = 0.3922;
		m_RxMntSigList[1].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[1].SubSigList[0].nDataType = 0;
		
		//PID 0x05
		m_RxMntSigList[2].nLid = 0x05;
		m_RxMntSigList[2].nSubSigCnt = 0x01;
		m_RxMntSigList[2].SubSigList[0].sName = "发动机水温";
		m_RxMntSigList[2].SubSigList[0].sUnit = "℃";
		m_RxMntSigList[2].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[2].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[2].SubSigList[0].dbLinearFactor = 1.0;
		// The −40 offset shifts the range, so a raw 0 shows as −40.00 ℃ and a raw 255 as 215.00 ℃.
		m_RxMntSigList[2].SubSigList[0].dbLinearOffset = -40.0;
		m_RxMntSigList[2].SubSigList[0].nDataType = 0;

		//PID 0x0B
		m_RxMntSigList[3].nLid = 0x0B;
		m_RxMntSigList[3].nSubSigCnt = 0x01;
		m_RxMntSigList[3].SubSigList[0].sName = "进气歧管绝对（增压）压力";
		m_RxMntSigList[3].SubSigList[0].sUnit = "kPa";
		m_RxMntSigList[3].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[3].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[3].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[3].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[3].SubSigList[0].nDataType = 0;
		
		//PID 0x0C
		m_RxMntSigList[4].nLid = 0x0C;
		m_RxMntSigList[4].nSubSigCnt = 0x01;
		m_RxMntSigList[4].SubSigList[0].sName = "发动机转速";
		m_RxMntSigList[4].SubSigList[0].sUnit = "rpm";
		m_RxMntSigList[4].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[4].SubSigList[0].nBitLength = 16;
		// Quarter-rpm steps over two bytes; a raw 4 shows as 1.00 rpm.
		m_RxMntSigList[4].SubSigList[0].dbLinearFactor = 1/4.0;
		m_RxMntSigList[4].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[4].SubSigList[0].nDataType = 0;

		//PID 0x0D
		m_RxMntSigList[5].nLid = 0x0D;
		m_RxMntSigList[5].nSubSigCnt = 0x01;
		m_RxMntSigList[5].SubSigList[0].sName = "车速";
		m_RxMntSigList[5].SubSigList[0].sUnit = "km/h";
		m_RxMntSigList[5].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[5].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[5].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[5].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[5].SubSigList[0].nDataType = 0;
		
		//PID 0x0F
		m_RxMntSigList[6].nLid = 0x0F;
		m_RxMntSigList[6].nSubSigCnt = 0x01;
		m_RxMntSigList[6].SubSigList[0].sName = "进气温度";
		m_RxMntSigList[6].SubSigList[0].sUnit = "℃";
		m_RxMntSigList[6].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[6].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[6].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[6].SubSigList[0].dbLinearOffset = -40.0;
		m_RxMntSigList[6].SubSigList[0].nDataType = 0;
		
		//PID 0x1C
		m_RxMntSigList[7].nLid = 0x1C;
		m_RxMntSigList[7].nSubSigCnt = 0x01;
		// Read with its factor and offset but never scaled, because ReadData sends LID 0x1C
		// through GetObdValueDes instead.
		m_RxMntSigList[7].SubSigList[0].sName = "OBD规范";
		m_RxMntSigList[7].SubSigList[0].sUnit = "";
		m_RxMntSigList[7].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[7].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[7].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[7].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[7].SubSigList[0].nDataType = 0;
		
		//PID 0x1F
		m_RxMntSigList[8].nLid = 0x1F;
		m_RxMntSigList[8].nSubSigCnt = 0x01;
		m_RxMntSigList[8].SubSigList[0].sName = "发动机运行时间";
		m_RxMntSigList[8].SubSigList[0].sUnit = "秒";
		m_RxMntSigList[8].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[8].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[8].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[8].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[8].SubSigList[0].nDataType = 0;
		
		//PID 0x21
		m_RxMntSigList[9].nLid = 0x21;
		m_RxMntSigList[9].nSubSigCnt = 0x01;
		m_RxMntSigList[9].SubSigList[0].sName = "MIL点亮状态所行驶距离";
		m_RxMntSigList[9].SubSigList[0].sUnit = "km";
		m_RxMntSigList[9].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[9].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[9].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[9].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[9].SubSigList[0].nDataType = 0;
		
		//PID 0x30
		m_RxMntSigList[10].nLid = 0x30;
		m_RxMntSigList[10].nSubSigCnt = 0x01;
		m_RxMntSigList[10].SubSigList[0].sName = "故障码清除后的暖机次数";
		m_RxMntSigList[10].SubSigList[0].sUnit = "";
		m_RxMntSigList[10].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[10].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[10].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[10].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[10].SubSigList[0].nDataType = 0;

		//PID 0x31
		m_RxMntSigList[11].nLid = 0x31;
		m_RxMntSigList[11].nSubSigCnt = 0x01;
		m_RxMntSigList[11].SubSigList[0].sName = "故障码清除后的行驶里程";
		m_RxMntSigList[11].SubSigList[0].sUnit = "km";
		m_RxMntSigList[11].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[11].SubSigList[0].nBitLength = 16;
		m_RxMntSigList[11].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[11].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[11].SubSigList[0].nDataType = 0;

		//PID 0x33
		m_RxMntSigList[12].nLid = 0x33;
		m_RxMntSigList[12].nSubSigCnt = 0x01;
		m_RxMntSigList[12].SubSigList[0].sName = "大气压力";
		m_RxMntSigList[12].SubSigList[0].sUnit = "kPa";
		m_RxMntSigList[12].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[12].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[12].SubSigList[0].dbLinearFactor = 1.0;
		m_RxMntSigList[12].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[12].SubSigList[0].nDataType = 0;
		
		//PID 0x42
		m_RxMntSigList[13].nLid = 0x42;
		m_RxMntSigList[13].nSubSigCnt = 0x01;
		m_RxMntSigList[13].SubSigList[0].sName = "控制器电压";
		m_RxMntSigList[13].SubSigList[0].sUnit = "V";
		m_RxMntSigList[13].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[13].SubSigList[0].nBitLength = 16;
		// Millivolt steps over two bytes; for example, raw 0x3390 = 13200 shows as 13.20 V.
		m_RxMntSigList[13].SubSigList[0].dbLinearFactor = 1.0/1000.0;
		m_RxMntSigList[13].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[13].SubSigList[0].nDataType = 0;
		
		//PID 0x49
		m_RxMntSigList[14].nLid = 0x49;
		m_RxMntSigList[14].nSubSigCnt = 0x01;
		m_RxMntSigList[14].SubSigList[0].sName = "加速踏板位置D";
		m_RxMntSigList[14].SubSigList[0].sUnit = "%";
		m_RxMntSigList[14].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[14].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[14].SubSigList[0].dbLinearFactor = 0.3922;
		m_RxMntSigList[14].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[14].SubSigList[0].nDataType = 0;
		
		//PID 0x4B
		m_RxMntSigList[15].nLid = 0x4B;
		m_RxMntSigList[15].nSubSigCnt = 0x01;
		m_RxMntSigList[15].SubSigList[0].sName = "加速踏板位置F";
		m_RxMntSigList[15].SubSigList[0].sUnit = "%";
		m_RxMntSigList[15].SubSigList[0].nBitOffset = 0;
		m_RxMntSigList[15].SubSigList[0].nBitLength = 8;
		m_RxMntSigList[15].SubSigList[0].dbLinearFactor = 0.3922;
		m_RxMntSigList[15].SubSigList[0].dbLinearOffset = 0;
		m_RxMntSigList[15].SubSigList[0].nDataType = 0;
		
		
		// Clears every code to 0 so that the slots not filled below can never match a received
		// code.
		for(i=0; i<nDtcListSize; i++)
		{
			m_TotalDtcList[i].nDtc = 0;
			m_RxDtcList[i].nDtc = 0;
		}

		// 22 known codes occupy slots 0 to 21. A new code goes in the next free slot below
		// nDtcListSize and must be nonzero, or ReadDtc will never look for it.
		m_TotalDtcList[0].nDtc = 0x0201;
		m_TotalDtcList[0].sDtcName = "喷油驱动第1缸电路故障";
		m_TotalDtcList[0].sDtcDes = "喷油驱动第1缸电路故障";
		m_TotalDtcList[0].sAdviceDes = "喷油驱动第1缸电路故障";
		
		m_TotalDtcList[1].nDtc = 0x0202;
		m_TotalDtcList[1].sDtcName = "喷油驱动第2缸电路故障";
		m_TotalDtcList[1].sDtcDes = "喷油驱动第2缸电路故障";
		m_TotalDtcList[1].sAdviceDes = "喷油驱动第2缸电路故障";
		
		m_TotalDtcList[2].nDtc = 0x0203;
		m_TotalDtcList[2].sDtcName = "喷油驱动第3缸电路故障";
		m_TotalDtcList[2].sDtcDes = "喷油驱动第3缸电路故障";
		m_TotalDtcList[2].sAdviceDes = "喷油驱动第3缸电路故障";
		
		m_TotalDtcList[3].nDtc = 0x0204;
		m_TotalDtcList[3].sDtcName = "喷油驱动第4缸电路故障";
		m_TotalDtcList[3].sDtcDes = "喷油驱动第4缸电路故障";
		m_TotalDtcList[3].sAdviceDes = "喷油驱动第4缸电路故障";
		
		m_TotalDtcList[4].nDtc = 0x0205;
		m_TotalDtcList[4].sDtcName = "喷油驱动第5缸电路故障";
		m_TotalDtcList[4].sDtcDes = "喷油驱动第5缸电路故障";
		m_TotalDtcList[4].sAdviceDes = "喷油驱动第5缸电路故障";
		
		m_TotalDtcList[5].nDtc = 0x0206;
		m_TotalDtcList[5].sDtcName = "喷油驱动第6缸电路故障";
		m_TotalDtcList[5].sDtcDes = "喷油驱动第6缸电路故障";
		m_TotalDtcList[5].sAdviceDes = "喷油驱动第6缸电路故障";
		
		m_TotalDtcList[6].nDtc = 0x0335;
		m_TotalDtcList[6].sDtcName = "曲轴位置传感器故障";
		m_TotalDtcList[6].sDtcDes = "曲轴位置传感器故障";
		m_TotalDtcList[6].sAdviceDes = "曲轴位置传感器故障";
		
		m_TotalDtcList[7].nDtc = 0x0340;
		m_TotalDtcList[7].sDtcName = "凸轮位置传感器故障";
		m_TotalDtcList[7].sDtcDes = "凸轮位置传感器故障";
		m_TotalDtcList[7].sAdviceDes = "凸轮位置传感器故障";
		
		m_TotalDtcList[8].nDtc = 0x0561;
		m_TotalDtcList[8].sDtcName = "蓄电池电压异常";
		m_TotalDtcList[8].sDtcDes = "蓄电池电压异常";
		m_TotalDtcList[8].sAdviceDes = "蓄电池电压异常";
		
		m_TotalDtcList[9].nDtc = 0x0643;
		m_TotalDtcList[9].sDtcName = "传感器电源异常";
		m_TotalDtcList[9].sDtcDes = "传感器电源异常";
		m_TotalDtcList[9].sAdviceDes = "传感器电源异常";
		
		m_TotalDtcList[10].nDtc = 0x0120;
		m_TotalDtcList[10].sDtcName = "油门开关信号电压异常";
		m_TotalDtcList[10].sDtcDes = "油门开关信号电压异常";
		m_TotalDtcList[10].sAdviceDes = "油门开关信号电压异常";
		
		m_TotalDtcList[11].nDtc = 0x024C;
		m_TotalDtcList[11].sDtcName = "中冷后温信号电压异常";
		m_TotalDtcList[11].sDtcDes = "中冷后温信号电压异常";
		m_TotalDtcList[11].sAdviceDes = "中冷后温信号电压异常";
		
		m_TotalDtcList[12].nDtc = 0x0236;
		m_TotalDtcList[12].sDtcName = "增压压力信号电压异常";
		m_TotalDtcList[12].sDtcDes = "增压压力信号电压异常";
		m_TotalDtcList[12].sAdviceDes = "增压压力信号电压异常";
		
		m_TotalDtcList[13].nDtc = 0x0119;
		m_TotalDtcList[13].sDtcName = "水温信号电压异常";
		m_TotalDtcList[13].sDtcDes = "水温信号电压异常";
		m_TotalDtcList[13].sAdviceDes = "水温信号电压异常";
		
		m_TotalDtcList[14].nDtc = 0x0488;
		m_TotalDtcList[14].sDtcName = "EGR阀驱动回路硬件故障";
		m_TotalDtcList[14].sDtcDes = "EGR阀驱动回路硬件故障";
		m_TotalDtcList[14].sAdviceDes = "EGR阀驱动回路硬件故障";
		
		m_TotalDtcList[15].nDtc = 0x0409;
		m_TotalDtcList[15].sDtcName = "EGR位置信号电压异常";
		m_TotalDtcList[15].sDtcDes = "EGR位置信号电压异常";
		m_TotalDtcList[15].sAdviceDes = "EGR位置信号电压异常";
		
		m_TotalDtcList[16].nDtc = 0x1034;
		m_TotalDtcList[16].sDtcName = "EGR阀卡死或卡滞";
		m_TotalDtcList[16].sDtcDes = "EGR阀卡死或卡滞";
		m_TotalDtcList[16].sAdviceDes = "EGR阀卡死或卡滞";

		m_TotalDtcList[17].nDtc = 0x0181;
		m_TotalDtcList[17].sDtcName = "油温信号电压异常";
		m_TotalDtcList[17].sDtcDes = "油温信号电压异常";
		m_TotalDtcList[17].sAdviceDes = "油温信号电压异常";
		
		m_TotalDtcList[18].nDtc = 0x1123;
		m_TotalDtcList[18].sDtcName = "远程油温信号电压异常";
		m_TotalDtcList[18].sDtcDes = "远程油温信号电压异常";
		m_TotalDtcList[18].sAdviceDes = "远程油温信号电压异常";

		m_TotalDtcList[19].nDtc = 0x1115;
		m_TotalDtcList[19].sDtcName = "喷油驱动高压电源异常";
		m_TotalDtcList[19].sDtcDes = "喷油驱动高压电源异常";
		m_TotalDtcList[19].sAdviceDes = "喷油驱动高压电源异常";
		
		m_TotalDtcList[20].nDtc = 0x2135;
		m_TotalDtcList[20].sDtcName = "油门信号合理性故障";
		m_TotalDtcList[20].sDtcDes = "油门信号合理性故障";
		m_TotalDtcList[20].sAdviceDes = "油门信号合理性故障";
		
		m_TotalDtcList[21].nDtc = 0x0521;
		m_TotalDtcList[21].sDtcName = "机油压力信号电压异常";
		m_TotalDtcList[21].sDtcDes = "机油压力信号电压异常";
		m_TotalDtcList[21].sAdviceDes = "机油压力信号电压异常";
	}
	
	/**
	 * Takes the four data bytes of a PID 0x01 reply and writes the 24 status strings of entry 0.
	 * The bytes arrive sign-extended from byte, but only masked bits are tested, so the sign does
	 * not matter.
	 */
	public void ParseMonitorStatus(int nStatus0, int nStatus1, int nStatus2, int nStatus3)
	{
		String sDes;
		// The first byte holds the count in its low seven bits and the MIL state in its top bit.
		// For example, 0x83 gives count 3 with MIL ON.
		m_RxMntSigList[0].SubSigList[0].sContent = String.valueOf(nStatus0 & 0x7F);	//Dtc Cnt

		if((nStatus0 & 0x80) > 0)	sDes = "ON";
		else	sDes = "OFF";
		m_RxMntSigList[0].SubSigList[1].sContent = sDes;

		// In the second byte, bits 0 to 2 feed fields 2 to 4 and bits 4 to 6 feed fields 5 to 7;
		// bits 3 and 7 are not shown.
		if((nStatus1 & 0x01) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[2].sContent = sDes;

		if((nStatus1 & 0x02) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[3].sContent = sDes;

		if((nStatus1 & 0x04) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[4].sContent = sDes;

		if((nStatus1 & 0x10) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[5].sContent = sDes;

		if((nStatus1 & 0x20) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[6].sContent = sDes;

		if((nStatus1 & 0x40) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[7].sContent = sDes;

		// The third and fourth bytes map every bit, from bit 0 up, to fields 8 to 15 and 16 to 23.
		if((nStatus2 & 0x01) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[8].sContent = sDes;

		if((nStatus2 & 0x02) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[9].sContent = sDes;

		if((nStatus2 & 0x04) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[10].sContent = sDes;

		if((nStatus2 & 0x08) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[11].sContent = sDes;

		if((nStatus2 & 0x10) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[12].sContent = sDes;

		if((nStatus2 & 0x20) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[13].sContent = sDes;

		if((nStatus2 & 0x40) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[14].sContent = sDes;

		if((nStatus2 & 0x80) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[15].sContent = sDes;

		if((nStatus3 & 0x01) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[16].sContent = sDes;

		if((nStatus3 & 0x02) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[17].sContent = sDes;

		if((nStatus3 & 0x04) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[18].sContent = sDes;

		if((nStatus3 & 0x08) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[19].sContent = sDes;

		if((nStatus3 & 0x10) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[20].sContent = sDes;

		if((nStatus3 & 0x20) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[21].sContent = sDes;

		if((nStatus3 & 0x40) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[22].sContent = sDes;

		if((nStatus3 & 0x80) > 0)	sDes = "YES";
		else 	sDes = "NO";
		m_RxMntSigList[0].SubSigList[23].sContent = sDes;
	}
	
	public String GetObdValueDes(int nValue)
	{
		String sDes;

		// Labels cover the values 0x01 to 0x11. Anything else, including a byte above 0x7F that
		// arrives negative after sign extension, gives "----".
		switch(nValue)
		{
		case 0x01:
			sDes = "OBD II(California ARB)";
			break;
		case 0x02:
			sDes = "OBD(Federal EPA)";
			break;
		case 0x03:
			sDes = "OBD and OBD II";
			break;
		case 0x04:
			sDes = "OBD I";
			break;
		case 0x05:
			sDes = "Not OBD compliant";
			break;
		case 0x06:
			sDes = "EOBD";
			break;
		case 0x07:
			sDes = "EOBD and OBD II";
			break;
		case 0x08:
			sDes = "EOBD and OBD";
			break;
		case 0x09:
			sDes = "EOBD, OBD and OBD II";
			break;
		case 0x0A:
			sDes = "JOBD";
			break;
		case 0x0B:
			sDes = "JOBD and OBD II";
			break;
		case 0x0C:
			sDes = "JOBD and EOBD";
			break;
		case 0x0D:
			sDes = "JOBD,EOBD,and OBD II";
			break;
		case 0x0E:
			sDes = "Heavy Duty Vehicles(EURO IV)B1";
			break;
		case 0x0F:
			sDes = "Heavy Duty Vehicles(EURO V)B2";
			break;
		case 0x10:
			sDes = "Heavy Duty Vehicles(EURO EEC)C (gas engines)";
			break;
		case 0x11:
			sDes = "Engine Manfacturer Diagnostics (EMD)";
			break;
		default:
			sDes = "----";
		}

		return sDes;
	}
	
	@Override
	public List<String> ReadDataTitle()
	{
		List<String> mlist = new ArrayList<String>();
		// Lists the SubSigList[0] names in table order, the same order ReadData fills. It needs
		// InitService to have run, since the table entries are created there.
		for(int i=0; i<nMntSigListSize; i++)
		{
			mlist.add(m_RxMntSigList[i].SubSigList[0].sName);
		}
		return mlist;
	}
	
	@Override
	public void Exit()
	{
		// Drops the shared Bluetooth link only if InitService ran at least once on this object. It
		// neither closes the CAN bus nor stops the service; ExitService does that.
		if(diagService != null)
		{
			VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
		}
	}

	// For Read ECU Code
	@Override
	public String ReadEcuCode() 
	{
		String sEcuCode = "";
		
		// Sends the same 09 02 request as ReadEcuId and returns the payload bytes from offset 3 as
		// characters.
		if (!m_bInitSuccess) 
		{
			sEcuCode = "读取ECU编码失败";
		} 
		else 
		{

			ucTxData[0] = (byte) 0x09;
			ucTxData[1] = (byte) 0x02;

			// The send result is only logged, and the receive below runs whatever it was.
			if (0 == diagService.SendCanDiagData((byte) 0x00, (byte) 0x00,
					ucTxData, 2)) {
				Log.i(TAG, "ReadData SendCanDiagData Success.");
			}

			VciInterger rxLen = new VciInterger();
			if (0 != diagService.GetCanDiagData((byte) 0x00, (byte) 0x00,
					ucRxData, rxLen, 5000)) {
				return "读取ECU编码失败";
			}

			// A reply that is neither 0x49 nor 0x7F leaves the empty string as the result.
			if (0x49 == ucRxData[0]) {
				int nDataByteLen = rxLen.data - 3;

				for (int i = 0; i < nDataByteLen; i++) {
					sEcuCode += (char) ucRxData[3 + i];
				}

			} else if (0x7F == ucRxData[0]) {

				sEcuCode = "读取ECU编码失败";
			}
		}
		return sEcuCode;
	}

	// For Read ECU Running Time
	@Override
	public String ReadEcuRunningTime()
	{
		String sTime = "";
		
		// No request is sent; this unit always answers with the same fixed message.
		sTime = "此ECU不支持";
		return sTime;
	}
}
