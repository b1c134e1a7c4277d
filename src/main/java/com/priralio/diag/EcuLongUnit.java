/*
 * Runs diagnostics for one ECU over a CAN link reached through the shared VCI communication
 * service. InitService builds the signal and fault-code tables, then stops and restarts the
 * protocol service and opens the CAN bus; the read calls are enabled only when all of these steps
 * succeed. ReadData sends one two-byte request per monitor signal and turns each reply into scaled
 * text, and ReadDataTitle gives the matching names in the same order. ReadDtc sends a one-byte
 * request and looks up each returned two-byte code in a fixed table of known faults. All requests
 * go through the two shared byte buffers, so InitService must run before any read, and ExitService
 * followed by Exit takes the link down.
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

/**
 * Only InitService, ExitService, ReadData and ReadDtc call the protocol service. Reading the ECU
 * code or running time and clearing codes return fixed values without sending anything, and Exit
 * only disconnects the device.
 */
public class EcuLongUnit implements Ecu {

    /**
     * Size of the ECU identification list. At 0 the list has no slots, so ReadEcuId's loop never
     * runs and it returns an empty list.
     */
    public static final int nEcuIdListSize = 0;
    /**
     * Number of monitor signals. InitSetDiagData configures exactly indices 0 to 12, so raising
     * this needs a matching setup block for each new slot.
     */
    public static final int nMntSigListSize = 13;
    /**
     * Capacity of both DTC arrays. The known-fault table fills indices 0 to 70, which leaves 29
     * slots whose code stays 0.
     */
    public static final int nDtcListSize = 100;
    /**
     * Set to true only when all three link steps in InitService succeed, and cleared first thing
     * in ExitService. ReadEcuId, ReadData and ReadDtc check it before doing any work.
     */
    private boolean m_bInitSuccess = false;

    /**
     * These are shared request and reply buffers. Each request overwrites only its first one or
     * two bytes, and the rest keeps earlier content. ReadData, ReadEcuId and ReadDtc hold the object
     * lock while using them.
     */
    public byte[] ucTxData = new byte[1024];
    public byte[] ucRxData = new byte[1024];

    /**
     * Holds no elements while nEcuIdListSize is 0.
     */
    public CDiagEcuIdSignal[] m_RxEcuIdList = new CDiagEcuIdSignal[nEcuIdListSize];
    /**
     * The slots are null until InitSetDiagData fills them. ReadData and ReadDataTitle index them
     * directly, so InitService has to run before either is called.
     */
    public CDiagMntSignal[] m_RxMntSigList = new CDiagMntSignal[nMntSigListSize];
    /**
     * Number of entries in m_RxDtcList that ReadDtc filled from its last 0x43 reply. Entries past
     * this count hold codes from earlier reads.
     */
    public int nRxDtcCnt = 0;
    
    /**
     * ReadDtc searches this table by nDtc alone. Unused slots keep code 0, and they can never
     * match because a zero code is skipped before the search.
     */
    private CDtc[] m_TotalDtcList = new CDtc[nDtcListSize];	//存放常见的DTC
	/**
	 * These objects are reused on every ReadDtc call and overwritten from index 0. The objects
	 * returned to callers are separate copies built per call.
	 */
	public CDtc[] m_RxDtcList = new CDtc[nDtcListSize];		//存放读取到的DTC顺序
	
    /**
     * Stays null until InitService runs. ExitService calls it without a check, while Exit tests
     * for null before disconnecting.
     */
    VciDiagProtocolService diagService = null;
    public static final String TAG = "DiagService";

    /**
     * Returns true only if SetWorkingMode, StartKwpService and OpenCANBus each return 0. A nonzero
     * result is treated as failure, as with every service call in this class. On the first failure
     * the step is logged, the later steps are skipped, and m_bInitSuccess stays false.
     */
    public boolean InitService()
    {
    	boolean bInitResult = false;
    	
    	// A new service object is built on every call around the global communication service, so
    	// calling InitService again replaces the previous one.
    	diagService = new VciDiagProtocolService( VciComServiceObj.gVciComSer );
        // The tables are rebuilt before any link step. This means ReadDataTitle has names to
        // return even when a later link step fails.
        InitSetDiagData ( );
        
		// The result of this stop is only logged. A failure here does not prevent the working mode
		// and start steps from running.
		if(0 == diagService.StopKwpService())
		{
        	Log.i( TAG, "StopKwpService Success.");
		}
    	else
    	{
    		Log.e( TAG, "StopKwpService Error.");
    	}
		
		// 注意验证是否设置工作模式
		if(0 == diagService.SetWorkingMode((byte)2 ))
		{
			Log.i( TAG, "SetWorkingMode Success.");
			VciInterger isRespond = new VciInterger();
			// The arguments are passed to the service exactly as written. Only a return value of 0
			// lets initialisation continue to the CAN bus.
			if(0 == diagService.StartKwpService((byte)0, 0x58DAF100, 0x58DB33F1, isRespond,(byte)0x14, (byte)0))
			{
				Log.i( TAG, "StartKwpService Success.");
				
				// Bus settings for OpenCANBus. Only baud_0 and bt_0 are set here.
				CanLineConfig canConfig = new CanLineConfig();
				canConfig.baud_0 = (short)0x80FA;
				canConfig.bt_0 = 0;
				
				// 注意验证配置是否成功
				if(0 == diagService.OpenCANBus( canConfig ))
				{
					Log.i( TAG, "OpenCANBus Success.");
					// This is the only place where both the returned result and the stored flag
					// become true.
					bInitResult = true;
					m_bInitSuccess = true;
				}
				else
				{
					Log.e( TAG, "OpenCANBus Error.");
				}
			}
			else
			{
				Log.e( TAG, "StartKwpService Error");
			}
		}
		else
		{
			Log.e( TAG, "SetWorkingMode Error." );
			
		}
		
    	
    	return bInitResult;
    }
    
    
    /**
     * Shuts the bus down in the reverse order of InitService: the CAN bus first, then the protocol
     * service. Both steps always run, failures are only logged, and the method always returns
     * false.
     */
    public boolean ExitService()
    {
    	// The flag is cleared before the bus is touched. Any read started afterwards takes the
    	// not-initialised path, even if closing fails.
    	m_bInitSuccess = false;
    	if(0 == diagService.CloseCANBus())
    	{
        	Log.i( TAG, "CloseCANBus 成功");
    	}
    	else
    	{
    		Log.e( TAG, "CloseCANBus 错误");
    		
    	}
    	
    	// This runs whether or not CloseCANBus succeeded.
    	if(0 == diagService.StopKwpService())
    	{
        	Log.i( TAG, "StopKwpService 成功");
    	}
    	else
    	{
    		Log.e( TAG, "StopKwpService 错误");
    	}
    	
    	return false;
    }



    /**
     * Builds one map per identification signal, with its name under "dtc_status" and its content
     * plus unit under "context". Without a successful InitService the list comes back empty.
     */
    public synchronized List<Map<String, Object>> ReadEcuId()
    {
    	List<Map<String, Object>> DiagInfoList = new ArrayList<Map<String, Object>>();
    	if ( m_bInitSuccess )
    	{
	        for ( int i = 0; i < nEcuIdListSize; i++ )
	        {
	        	Map<String, Object> diaginfo_item  = new HashMap<String, Object>();
	        	
	            int nLid = m_RxEcuIdList[i].nLID;
	            ucTxData[0] = 0x01;
	            ucTxData[1] = (byte) (nLid & 0x00000000FF);
	            
	            // The first reply byte is checked the same way as in ReadData: 0x41 marks a
	            // positive reply and 0x7F a negative one, which is shown as "--".
	            if ( 0x41 == ucRxData[0] )
	            {
	                int nDataByteLen = 0;
	                m_RxEcuIdList[i].sContent = "";
	                // ASCII-typed signals append each byte as a character. Other types append each
	                // byte as a two-digit decimal.
	                if ( CDiagEcuIdSignal.DT_ASCII == m_RxEcuIdList[i].nDataType )
	                {
	                    for ( int j = 0; j < nDataByteLen; j++ )
	                    {
	                        m_RxEcuIdList[i].sContent = m_RxEcuIdList[i].sContent + (char) (ucRxData[j + 3]);
	                    }
	                }
	                else
	                {
	                    for ( int j = 0; j < nDataByteLen; j++ )
	                    {
	                        m_RxEcuIdList[i].sContent = m_RxEcuIdList[i].sContent + String.format ( "%02d", ucRxData[j + 3] );
	                    }
	                }
	            }
	            else if ( 0x7F == ucRxData[0] )
	            {
	                m_RxEcuIdList[i].sContent = "--";
	            }
	            
	            diaginfo_item.put ( "dtc_status", m_RxEcuIdList[i].sName );
	            diaginfo_item.put ( "context", m_RxEcuIdList[i].sContent + m_RxEcuIdList[i].sUnit );
	            
	            DiagInfoList.add(diaginfo_item );
	            
	        }
    	}
        return DiagInfoList;

    }
    
    
    /**
     * Returns a fixed message saying this ECU does not support reading the ECU code. No request is
     * sent.
     */
    public String ReadEcuCode()
    {
    	return "此ECU不支持读取ECU编码";
    }
    
    /**
     * Returns one string per monitor signal, in the same index order as ReadDataTitle. If
     * InitService has not succeeded, the list is empty. It returns null if reading is switched off
     * part way through.
     */
    public synchronized List<String> ReadData()
    {
    	List<String> DiagInfoList = new ArrayList<String>();
        if ( m_bInitSuccess )
        {
        	for ( int i = 0; i < nMntSigListSize; i++ )
            {
            	
        		// The flag is checked before each signal, not only once at the start. Returning
        		// null drops the values read so far, so callers must handle a null list.
        		if(!CMainControl.isReadData)
        		{
        			return null;
        		}
        		
                int nLid = m_RxMntSigList[i].nLid;
                
                // A signal with LID 0x23 is not requested. It still gets a "--" entry, so
                // positions keep matching the title list.
                if(0x23 == nLid)
                {
                	DiagInfoList.add("--");
                	continue;
                }
                
                // The request is the two bytes 0x01 and the low byte of the LID. For example, LID
                // 0x0C sends 01 0C.
                ucTxData[0] = 0x01;
                ucTxData[1] = (byte) (nLid & 0x00000000FF);
                
                //发送读命令
                int nRet = diagService.SendCanDiagData((byte)0, (byte)0, ucTxData, 2);
                if(0 == nRet)
                {
                	Log.i( TAG, "ReadData SendCanDiagData Success.");
                	
                	VciInterger rxLen = new VciInterger();
                	nRet = diagService.GetCanDiagData((byte)0, (byte)0, ucRxData, rxLen, TIME_OUT);
                	if(0 == nRet)
                	{
                		Log.i( TAG, "ReadData GetCanDiagData Success" );
                		
                		// The first two reply bytes are excluded from the payload. For example, a
                		// reply 41 0C 1A F8 gives rxLen 4 and two payload bytes. An rxLen below 2
                		// makes the count negative, so the loop is skipped and the value is 0.
                		int nRxByteLen = rxLen.data - 2;
                		//数据读取成功，进行数据分析
                		if ( 0x41 == ucRxData[0] )//读取数据正常
	                	{
	                        int nValue = 0;
	                        // Payload bytes are combined big-endian, each masked to 0 to 255. For
	                        // the bytes 1A F8 this gives 26 × 256 + 248 = 6904. More than four
	                        // payload bytes would overflow the int.
	                        for ( int j = 0; j < nRxByteLen; j++ )
	                        {
	                            nValue = nValue * 256 + (ucRxData[j + 2] & 0xFF);
	                        }
	                        // LID 0x01 is split into status flags instead of being scaled.
	                        // ParseMonitorStatus always writes into signal 0, so this entry shows
	                        // its result only while the LID 0x01 signal stays at index 0. The
	                        // unmasked bytes still test correctly, because only their low eight
	                        // bits are checked.
	                        if ( 0x01 == nLid )
	                        {
	                            ParseMonitorStatus ( ucRxData[2], ucRxData[3], ucRxData[4], ucRxData[5] );
	                        }
	                        else if ( 0x1C == nLid )
	                        {
	                            m_RxMntSigList[8].SubSigList[0].sContent = GetObdValueDes ( (ucRxData[2]) );
	                        }
	                        else
	                        {
	                        	m_RxMntSigList[i].SubSigList[0].sContent = "--";
	                        	// The value is raw × factor + offset. For example, coolant
	                        	// temperature (LID 0x05, factor 1, offset −40) with raw byte 0x5A
	                        	// (90) gives 50.00, and engine speed raw 6904 × 0.25 gives
	                        	// 1726.00.
	                        	double dbValue = nValue
								* m_RxMntSigList[i].SubSigList[0].dbLinearFactor
								+ m_RxMntSigList[i].SubSigList[0].dbLinearOffset;
	                        	// String.format without a locale uses the default one, so the
	                        	// decimal separator can differ between devices.
	                        	m_RxMntSigList[i].SubSigList[0].sContent = String
								.format("%.2f", dbValue);
	                        }
	                	}
                		else if(0x7F == ucRxData[0])//错误码
                		{
                			m_RxMntSigList[i].SubSigList[0].sContent = "--";
                		}
                		else
                		{
                			m_RxMntSigList[i].SubSigList[0].sContent = "--";
                		}
                	
		                	// Every path through the loop adds exactly one entry per signal. The
		                	// entry is the content, two spaces and the unit, such as "1726.00
		                	// RPM".
		                	String strTemp = m_RxMntSigList[i].SubSigList[0].sContent + "  " + m_RxMntSigList[i].SubSigList[0].sUnit;
		                	DiagInfoList.add(strTemp);
                	}
                	else
                	{
                		// The log line names the requested LID, taken from the second request
                		// byte.
                		Log.e( TAG, "ReadData GetCanDiagData Error" + String.format ( "%02X", ucTxData[1] ));
                		DiagInfoList.add("--");
                	}
            	}
            	else
            	{
            		Log.e( TAG, "ReadData SendCanDiagData Error." + String.format ( "%02X", ucTxData[1] ));
            		
            		DiagInfoList.add("--");
            	}
            }
            
        }
        
    	return DiagInfoList;
    }
    
    
	/**
	 * Returns the name of sub-signal 0 for each monitor signal, in the order ReadData uses. It
	 * does not check m_bInitSuccess, but it needs InitService to have created the entries.
	 */
	public List<String> ReadDataTitle()
	{
    	List<String> DiagInfoList = new ArrayList<String>();
		for(int i = 0; i < nMntSigListSize; ++i)
		{
			DiagInfoList.add(m_RxMntSigList[i].SubSigList[0].sName);
		}
		
		return DiagInfoList;
	}
    
    
    /**
     * Sends a single 0x03 request and returns one CDtc per nonzero code in a 0x43 reply. Each item
     * carries the table name, a "P" code string as its description, and the table advice. Failures
     * come back as a single item named "读取错误" whose description gives the reason.
     */
    public synchronized List<CDtc> ReadDtc()
    {
		List<CDtc> DiagInfoList = new ArrayList<CDtc>();
		// The not-initialised case returns an item instead of an empty list. Callers can then tell
		// it apart from a reply that simply had no codes.
		if(!m_bInitSuccess)
		{
			CDtc item = new CDtc();
			item.sDtcName = "读取错误";
			item.sDtcDes = "ECU未初始化";
			DiagInfoList.add(item);
					
			return DiagInfoList;
		}
		
		// Only the first byte of the request buffer is sent, because the length passed is 1.
		ucTxData[0] = 0x03;
        
        //发送读故障码命令
        int nRet = diagService.SendCanDiagData((byte)0, (byte)0, ucTxData, 1);
        
        if(0 == nRet)
    	{
    		Log.i( TAG, "ReadDtc SendCanDiagData Success.");
        	
        	VciInterger rxLen = new VciInterger();
        	nRet = diagService.GetCanDiagData((byte)0, (byte)0, ucRxData, rxLen, TIME_OUT);
        	if(0 == nRet)
        	{
        		Log.i( TAG, "ReadDtc GetCanDiagData Success" );
        		
        		//对读取到的数据进行分析
        		int nIndex = 0;	//有效DTC的存放位置
        		// A 0x43 reply carries the code count in byte 1, then two bytes per code starting
        		// at byte 2.
        		if ( 0x43 == ucRxData[0] ){//表明收到正确的结果
            		//分析DTC数目，及数据
                	int nDtcCnt = ucRxData[1];
                	int nDtc = 0;
                	
                	for ( int i = 0; i < nDtcCnt; i++ )
                    {
                		CDtc item = new CDtc();
                		boolean bDtcMatch = false;  //DTC存在与否标志
                        int j = 0;
                        // Each code is built big-endian from its pair of bytes. For example, 02 36
                        // gives 0x0236, which matches table entry 0.
                        nDtc = (ucRxData[i * 2 + 2] & 0x000000FF) * 256 + (ucRxData[i * 2 + 3] & 0x000000FF);

                        // Zero codes are skipped without moving nIndex, so they leave no gap in
                        // m_RxDtcList or in the returned list.
                        if ( nDtc == 0 )
                        {
                            continue;
                        }
                        
                        // The search is linear over all 100 slots and stops at the first matching
                        // code, so if a code were listed twice only the lower index would be used.
                        for ( j = 0; j < nDtcListSize; j++ )
                        {
                            if ( nDtc == m_TotalDtcList[j].nDtc )
                            {
                                m_RxDtcList[nIndex].nDtc = m_TotalDtcList[j].nDtc;
                                m_RxDtcList[nIndex].sDtcName = m_TotalDtcList[j].sDtcName;
                                m_RxDtcList[nIndex].sDtcDes = m_TotalDtcList[j].sDtcDes;
                                m_RxDtcList[nIndex].sAdviceDes = m_TotalDtcList[j].sAdviceDes;
                                bDtcMatch = true;
                                break;
                            }
                        }
                        // A code not found in the table is kept under the name "未知故障" (unknown
                        // fault), with "--" for the description and advice.
                        if ( !bDtcMatch )
                        {
                            m_RxDtcList[nIndex].nDtc = nDtc;
                            m_RxDtcList[nIndex].sDtcName = "未知故障";
                            m_RxDtcList[nIndex].sDtcDes = "--";
                            m_RxDtcList[nIndex].sAdviceDes = "--";
                        }
                        // Every code from this reply is marked as a current fault. Only the stored
                        // copy gets this status; the returned item does not.
                        m_RxDtcList[nIndex].sDtcStatus = "当前故障";
                        // The code is shown as "P" plus four uppercase hex digits. For example,
                        // 0x0236 becomes "P0236" and 0x2453 becomes "P2453".
                        String strHex = String.format ( "P%04X", m_RxDtcList[nIndex].nDtc );
                        item.sDtcName = m_RxDtcList[nIndex].sDtcName;
                        item.sDtcDes = strHex;
                        item.sAdviceDes = m_RxDtcList[nIndex].sAdviceDes;

                        DiagInfoList.add(item);
                        nIndex++;
                    }
                    // nRxDtcCnt is updated only on a 0x43 reply. A 0x7F reply or any other first
                    // byte leaves it and m_RxDtcList as they were; a 0x7F reply returns an error
                    // item, any other first byte an empty list.
                    nRxDtcCnt = nIndex;
            	}
            	else if ( 0x7F == ucRxData[0] )
            	{
                    // A 0x7F reply becomes one item saying the DTC read failed.
                    CDtc item = new CDtc();
                    item.sDtcName = "读取错误";
                    item.sDtcDes = "读取DTC 失败";
                    DiagInfoList.add(item);
            	}
        	}
        	else
        	{
        		// A receive failure returns early with its own reason text. A send failure below
        		// does the same.
        		CDtc item = new CDtc();
    			item.sDtcName = "读取错误";
    			item.sDtcDes = "GetCanDiagData Error";
    			DiagInfoList.add(item);
    			
    			return DiagInfoList;
        	}
        }
        else
    	{
        	CDtc item = new CDtc();
			item.sDtcName = "读取错误";
			item.sDtcDes = "SendCanDiagData Error";
			DiagInfoList.add(item);
			
			return DiagInfoList;
    	}
		
        return DiagInfoList;
    }
    
    
    /**
     * Sends nothing and always reports false.
     */
    public boolean ClearDtc()
    {
    	return false;
    }

    /**
     * Maps values 1 to 17 to fixed description strings; any other value gives "----". ReadData
     * passes a raw signed byte, so bytes from 0x80 up arrive negative and fall to the default.
     */
    public String GetObdValueDes ( int nValue )
    {
        String ObdValueDes;
        switch ( nValue )
        {
            case 1:
                ObdValueDes = "OBD II(California ARB)";
                break;
            case 2:
                ObdValueDes = "OBD(Federal EPA)";
                break;
            case 3:
                ObdValueDes = "OBD and OBD II";
                break;
            case 4:
                ObdValueDes = "OBD I";
                break;
            case 5:
                ObdValueDes = "Not OBD compliant";
                break;
            case 6:
                ObdValueDes = "EOBD";
                break;
            case 7:
                ObdValueDes = "EOBD and OBD II";
                break;
            case 8:
                ObdValueDes = "EOBD and OBD";
                break;
            case 9:
                ObdValueDes = "EOBD, OBD and OBD II";
                break;
            case 10:
                ObdValueDes = "JOBD";
                break;
            case 11:
                ObdValueDes = "JOBD and OBD II";
                break;
            case 12:
                ObdValueDes = "JOBD and EOBD";
                break;
            case 13:
                ObdValueDes = "JOBD,EOBD,and OBD II";
                break;
            case 14:
                ObdValueDes = "Heavy Duty Vehicles(EURO IV)B1";
                break;
            case 15:
                ObdValueDes = "Heavy Duty Vehicles(EURO V)B2";
                break;
            case 16:
                ObdValueDes = "Heavy Duty Vehicles(EURO EEC)C (gas engines)";
                break;
            case 17:
                ObdValueDes = "Engine Manfacturer Diagnostics (EMD)";
                break;
            default:
                ObdValueDes = "----";
                break;
        }
        return ObdValueDes;
    }


    /**
     * Writes 24 sub-signal contents of monitor signal 0. Each check uses only the low eight bits
     * of its argument, so sign-extended bytes give the same results as masked ones.
     */
    public void ParseMonitorStatus ( int nStatus0, int nStatus1, int nStatus2, int nStatus3 )
    {
        
        // The low seven bits of the first byte are the code count. For example, 0x85 (passed in as
        // −123) gives a count of 5.
        int nDtcCnt = nStatus0 & 0x7F;
        
        m_RxMntSigList[0].SubSigList[0].sContent = String.valueOf ( nDtcCnt );
        
        String str = "";
        // Bit 7 of the first byte is shown as "ON" or "OFF". For 0x85 this bit is set, so the
        // result is "ON".
        if ( (nStatus0 & 0x80) > 0 )
        {
            str = "ON";
        }
        else
        {
            str = "OFF";
        }
        m_RxMntSigList[0].SubSigList[1].sContent = str;

        // Bits 0, 1, 2, 4, 5 and 6 of the second byte fill sub-signals 2 to 7, in that order. Bits
        // 3 and 7 are not read.
        if ( (nStatus1 & 0x01) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[2].sContent = str;
        if ( (nStatus1 & 0x02) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[3].sContent = str;
        if ( (nStatus1 & 0x04) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[4].sContent = str;
        if ( (nStatus1 & 0x10) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[5].sContent = str;
        if ( (nStatus1 & 0x20) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[6].sContent = str;
        if ( (nStatus1 & 0x40) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[7].sContent = str;
        // Bits 0 to 7 of the third byte fill sub-signals 8 to 15 in order.
        if ( (nStatus2 & 0x01) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[8].sContent = str;
        if ( (nStatus2 & 0x02) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[9].sContent = str;
        if ( (nStatus2 & 0x04) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[10].sContent = str;
        if ( (nStatus2 & 0x08) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[11].sContent = str;
        if ( (nStatus2 & 0x10) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[12].sContent = str;
        if ( (nStatus2 & 0x20) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[13].sContent = str;
        if ( (nStatus2 & 0x40) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[14].sContent = str;
        if ( (nStatus2 & 0x80) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[15].sContent = str;

        // Bits 0 to 7 of the fourth byte fill sub-signals 16 to 23 in order.
        if ( (nStatus3 & 0x01) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[16].sContent = str;
        if ( (nStatus3 & 0x02) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[17].sContent = str;
        if ( (nStatus3 & 0x04) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[18].sContent = str;
        if ( (nStatus3 & 0x08) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[19].sContent = str;
        if ( (nStatus3 & 0x10) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[20].sContent = str;
        if ( (nStatus3 & 0x20) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[21].sContent = str;
        if ( (nStatus3 & 0x40) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[22].sContent = str;
        if ( (nStatus3 & 0x80) > 0 )
        {
            str = "YES";
        }
        else
        {
            str = "NO";
        }
        m_RxMntSigList[0].SubSigList[23].sContent = str;
        
    }
    
    
    
    /**
     * Creates new objects for every table slot, then sets up the 13 monitor signals and the
     * known-fault codes. Because it runs on each InitService call, earlier readings and DTC
     * results are discarded.
     */
    private void InitSetDiagData(  )
    {
        int i = 0;

        
        //设置各个信号的内容，依次为LID, 单位，起始位、位长、系数、偏移
        for ( i = 0; i < nEcuIdListSize; i++ )
        {
            m_RxEcuIdList[i] = new CDiagEcuIdSignal();
        }
        // The order of these slots is the display order of ReadData and ReadDataTitle.
        for ( i = 0; i < nMntSigListSize; i++ )
        {
            m_RxMntSigList[i] = new CDiagMntSignal();
        }
        // Both DTC arrays are rebuilt together. Any m_RxDtcList objects from before this call lose
        // their contents.
        for(i = 0; i < nDtcListSize; ++i)
        {
        	m_TotalDtcList[i] = new CDtc();
        	m_RxDtcList[i] = new CDtc();
        }
        

        // This entry must stay at index 0 with LID 0x01, because ParseMonitorStatus writes to
        // m_RxMntSigList[0] directly.
        m_RxMntSigList[0].nLid = 0x01;
        m_RxMntSigList[0].nSubSigCnt = 1;
        m_RxMntSigList[0].SubSigList[0].sName = "故障码数目及故障灯状态";
        m_RxMntSigList[0].SubSigList[0].sUnit = "";
        m_RxMntSigList[0].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[0].SubSigList[0].nBitLength = 32;
        m_RxMntSigList[0].SubSigList[0].dbLinearFactor = 1;
        m_RxMntSigList[0].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[0].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[1].nLid = 0x02;
        m_RxMntSigList[1].nSubSigCnt = 1;
        m_RxMntSigList[1].SubSigList[0].sName = "引起冻结帧数据存储的DTC";
        m_RxMntSigList[1].SubSigList[0].sUnit = "";
        m_RxMntSigList[1].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[1].SubSigList[0].nBitLength = 16;
        m_RxMntSigList[1].SubSigList[0].dbLinearFactor = 1;
        m_RxMntSigList[1].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[1].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[2].nLid = 0x05;
        m_RxMntSigList[2].nSubSigCnt = 1;
        m_RxMntSigList[2].SubSigList[0].sName = "发动机水温";
        m_RxMntSigList[2].SubSigList[0].sUnit = "℃";
        m_RxMntSigList[2].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[2].SubSigList[0].nBitLength = 8;
        m_RxMntSigList[2].SubSigList[0].dbLinearFactor = 1;
        // With factor 1 and offset −40, a raw value of 0 shows as −40.00 and 90 shows as 50.00.
        m_RxMntSigList[2].SubSigList[0].dbLinearOffset = -40;
        m_RxMntSigList[2].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[3].nLid = 0x61;
        m_RxMntSigList[3].nSubSigCnt = 1;
        m_RxMntSigList[3].SubSigList[0].sName = "发动机水温电阻原值";
        m_RxMntSigList[3].SubSigList[0].sUnit = "KΩ";
        m_RxMntSigList[3].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[3].SubSigList[0].nBitLength = 16;
        // ReadData multiplies by this factor directly. For example, raw 3 shows as 300.00.
        m_RxMntSigList[3].SubSigList[0].dbLinearFactor = 100;
        m_RxMntSigList[3].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[3].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[4].nLid = 0x0B;
        m_RxMntSigList[4].nSubSigCnt = 1;
        m_RxMntSigList[4].SubSigList[0].sName = "发动机进气管增压压力";
        m_RxMntSigList[4].SubSigList[0].sUnit = "Kpa";
        m_RxMntSigList[4].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[4].SubSigList[0].nBitLength = 16;
        m_RxMntSigList[4].SubSigList[0].dbLinearFactor = 10;
        m_RxMntSigList[4].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[4].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[5].nLid = 0x62;
        m_RxMntSigList[5].nSubSigCnt = 1;
        m_RxMntSigList[5].SubSigList[0].sName = "增压后进气压力电压";
        m_RxMntSigList[5].SubSigList[0].sUnit = "";
        m_RxMntSigList[5].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[5].SubSigList[0].nBitLength = 16;
        m_RxMntSigList[5].SubSigList[0].dbLinearFactor = 100;
        m_RxMntSigList[5].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[5].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[6].nLid = 0x0C;
        m_RxMntSigList[6].nSubSigCnt = 1;
        m_RxMntSigList[6].SubSigList[0].sName = "发动机转速";
        m_RxMntSigList[6].SubSigList[0].sUnit = "RPM";
        m_RxMntSigList[6].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[6].SubSigList[0].nBitLength = 16;
        // The division must be written with 1.0 to stay floating-point. Integer 1 / 4 would give 0
        // and make every speed read 0.00.
        m_RxMntSigList[6].SubSigList[0].dbLinearFactor = 1.0 /4;
        m_RxMntSigList[6].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[6].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[7].nLid = 0x0D;
        m_RxMntSigList[7].nSubSigCnt = 1;
        m_RxMntSigList[7].SubSigList[0].sName = "车速";
        m_RxMntSigList[7].SubSigList[0].sUnit = "KM/H";
        m_RxMntSigList[7].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[7].SubSigList[0].nBitLength = 16;
        m_RxMntSigList[7].SubSigList[0].dbLinearFactor = 1.0;
        m_RxMntSigList[7].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[7].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[8].nLid = 0x0E;
        m_RxMntSigList[8].nSubSigCnt = 1;
        m_RxMntSigList[8].SubSigList[0].sName = "主喷喷油提前角";
        m_RxMntSigList[8].SubSigList[0].sUnit = "°";
        m_RxMntSigList[8].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[8].SubSigList[0].nBitLength = 16;
        m_RxMntSigList[8].SubSigList[0].dbLinearFactor = 100;
        // For example, raw 2 gives 2 × 100 + 5000 = 5200.00.
        m_RxMntSigList[8].SubSigList[0].dbLinearOffset = 5000;
        m_RxMntSigList[8].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[9].nLid = 0x0F;
        m_RxMntSigList[9].nSubSigCnt = 1;
        m_RxMntSigList[9].SubSigList[0].sName = "发动机进气管进气温度";
        m_RxMntSigList[9].SubSigList[0].sUnit = "℃";
        m_RxMntSigList[9].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[9].SubSigList[0].nBitLength = 8;
        m_RxMntSigList[9].SubSigList[0].dbLinearFactor = 1;
        m_RxMntSigList[9].SubSigList[0].dbLinearOffset = -40;
        m_RxMntSigList[9].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[10].nLid = 0x10;
        m_RxMntSigList[10].nSubSigCnt = 1;
        m_RxMntSigList[10].SubSigList[0].sName = "空气流量";
        m_RxMntSigList[10].SubSigList[0].sUnit = "Kg/H";
        m_RxMntSigList[10].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[10].SubSigList[0].nBitLength = 16;
        m_RxMntSigList[10].SubSigList[0].dbLinearFactor = 10;
        m_RxMntSigList[10].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[10].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[11].nLid = 0x2c;
        m_RxMntSigList[11].nSubSigCnt = 1;
        m_RxMntSigList[11].SubSigList[0].sName = "EGR开度";
        m_RxMntSigList[11].SubSigList[0].sUnit = "%";
        m_RxMntSigList[11].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[11].SubSigList[0].nBitLength = 16;
        m_RxMntSigList[11].SubSigList[0].dbLinearFactor = 100;
        m_RxMntSigList[11].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[11].SubSigList[0].nDataType = 0;
        
        m_RxMntSigList[12].nLid = 0x33;
        m_RxMntSigList[12].nSubSigCnt = 1;
        m_RxMntSigList[12].SubSigList[0].sName = "大气压力";
        m_RxMntSigList[12].SubSigList[0].sUnit = "Kpa";
        m_RxMntSigList[12].SubSigList[0].nBitOffset = 0;
        m_RxMntSigList[12].SubSigList[0].nBitLength = 16;
        m_RxMntSigList[12].SubSigList[0].dbLinearFactor = 10;
        m_RxMntSigList[12].SubSigList[0].dbLinearOffset = 0;
        m_RxMntSigList[12].SubSigList[0].nDataType = 0;
        
        
        // Both lists' codes are set to 0 explicitly, so unused table slots hold the value ReadDtc
        // treats as empty.
        for ( i = 0; i < nDtcListSize; i++ )
            {
                m_TotalDtcList[i].nDtc = 0x00000000;
                m_RxDtcList[i].nDtc = 0x00000000;
            }
           
            // Each table entry gives the two-byte code as it appears in the reply, plus the name,
            // description and advice text that ReadDtc copies out.
            m_TotalDtcList[0].nDtc = 0x00000236;
            m_TotalDtcList[0].sDtcName = "中冷后进气压力传感器开路";
            m_TotalDtcList[0].sDtcDes = "中冷后进气压力传感器开路";
            m_TotalDtcList[0].sAdviceDes = "中冷后进气压力传感器开路";

            m_TotalDtcList[1].nDtc = 0x00000235;
            m_TotalDtcList[1].sDtcName = "中冷后进气压力传感器短路";
            m_TotalDtcList[1].sDtcDes = "中冷后进气压力传感器短路";
            m_TotalDtcList[1].sAdviceDes = "中冷后进气压力传感器短路";

            m_TotalDtcList[2].nDtc = 0x00000237;
            m_TotalDtcList[2].sDtcName = "中冷后进气压力低";
            m_TotalDtcList[2].sDtcDes = "中冷后进气压力低";
            // Advice texts use "\n" to separate cause, checks and effect, and are passed on
            // unchanged.
            m_TotalDtcList[2].sAdviceDes = "故障可能发生的原因：中冷后进气压力低于正常值  \n检查的项目：(1)检查传感器及相关连线；(2)检查增压进气管路是否漏气；(3)检查增压器 \n可能的影响：发动机功率下降";

            m_TotalDtcList[3].nDtc = 0x00000238;
            m_TotalDtcList[3].sDtcName = "中冷后进气压力高";
            m_TotalDtcList[3].sDtcDes = "中冷后进气压力高";
            m_TotalDtcList[3].sAdviceDes = "故障可能发生的原因：中冷后进气压力高于正常值\n检查的项目：1） 检查传感器是否损坏 ；2） 检查传感器连线\n可能的影响：-- 发动机功率下降";

            m_TotalDtcList[4].nDtc = 0x00000096;
            m_TotalDtcList[4].sDtcName = "中冷后进气温度传感器开路";
            m_TotalDtcList[4].sDtcDes = "中冷后进气温度传感器开路";
            m_TotalDtcList[4].sAdviceDes = "中冷后进气温度传感器开路";

            m_TotalDtcList[5].nDtc = 0x00000095;
            m_TotalDtcList[5].sDtcName = "中冷后进气温度传感器短路";
            m_TotalDtcList[5].sDtcDes = "中冷后进气温度传感器短路";
            m_TotalDtcList[5].sAdviceDes = "中冷后进气温度传感器短路";

            m_TotalDtcList[6].nDtc = 0x00000097;
            m_TotalDtcList[6].sDtcName = "中冷后进气温度低";
            m_TotalDtcList[6].sDtcDes = "中冷后进气温度低";
            m_TotalDtcList[6].sAdviceDes = "故障可能发生的原因：中冷后进气温度低于正常值\n检查的项目：1） 检查传感器是否损坏 ；2） 检查传感器连线\n可能的影响：-- 发动机功率下降";

            m_TotalDtcList[7].nDtc = 0x00000098;
            m_TotalDtcList[7].sDtcName = "中冷后进气温度高";
            m_TotalDtcList[7].sDtcDes = "中冷后进气温度高";
            m_TotalDtcList[7].sAdviceDes = "故障可能发生的原因：中冷后进气温度高于正常值\n检查的项目：1） 检查传感器及相关连线；2） 检查中冷\n可能的影响：-- 发动机功率下降";

            m_TotalDtcList[8].nDtc = 0x00000127;
            m_TotalDtcList[8].sDtcName = "中冷后进气温度太高";
            m_TotalDtcList[8].sDtcDes = "中冷后进气温度太高";
            m_TotalDtcList[8].sAdviceDes = "中冷后进气温度太高";

            m_TotalDtcList[9].nDtc = 0x00000116;
            m_TotalDtcList[9].sDtcName = "冷却液温度传感器开路";
            m_TotalDtcList[9].sDtcDes = "冷却液温度传感器开路";
            m_TotalDtcList[9].sAdviceDes = "冷却液温度传感器开路";

            m_TotalDtcList[10].nDtc = 0x00000115;
            m_TotalDtcList[10].sDtcName = "冷却液温度传感器短路";
            m_TotalDtcList[10].sDtcDes = "冷却液温度传感器短路";
            m_TotalDtcList[10].sAdviceDes = "冷却液温度传感器短路";

            m_TotalDtcList[11].nDtc = 0x00000117;
            m_TotalDtcList[11].sDtcName = "冷却液温度低";
            m_TotalDtcList[11].sDtcDes = "冷却液温度低";
            m_TotalDtcList[11].sAdviceDes = "故障可能发生的原因：冷却液温度低于正常值\n检查的项目：1） 检查传感器是否损坏；；2） 检查传感器连线\n可能的影响：-- 发动机功率下降";

            m_TotalDtcList[12].nDtc = 0x00000118;
            m_TotalDtcList[12].sDtcName = "冷却液温度高";
            m_TotalDtcList[12].sDtcDes = "冷却液温度高";
            m_TotalDtcList[12].sAdviceDes = "故障可能发生的原因：冷却液温度高于正常值\n检查的项目：1） 检查水箱、节温器、风扇；2） 检查传感器及连线\n可能的影响：-- 发动机功率下降";

            m_TotalDtcList[13].nDtc = 0x00000119;
            m_TotalDtcList[13].sDtcName = "冷却液温度太高";
            m_TotalDtcList[13].sDtcDes = "冷却液温度太高";
            m_TotalDtcList[13].sAdviceDes = "故障可能发生的原因：冷却液温度远远高于正常值\n检查的项目：1） 检查水箱、节温器、风扇；2） 检查传感器及连线\n可能的影响：-- 发动机以怠速运行";

            m_TotalDtcList[14].nDtc = 0x00000122;
            m_TotalDtcList[14].sDtcName = "加速踏板1传感器开路";
            m_TotalDtcList[14].sDtcDes = "加速踏板1传感器开路";
            m_TotalDtcList[14].sAdviceDes = "故障可能发生的原因：接线断路或短路\n检查的项目：1） 检查油门踏板 2） 检查相关连线\n可能的影响：-- 发动机以固定转速运行";

            m_TotalDtcList[15].nDtc = 0x00000123;
            m_TotalDtcList[15].sDtcName = "加速踏板1传感器短路";
            m_TotalDtcList[15].sDtcDes = "加速踏板1传感器短路";
            m_TotalDtcList[15].sAdviceDes = "故障可能发生的原因：接线断路或短路\n检查的项目：1） 检查油门踏板 2） 检查相关连线\n可能的影响：-- 发动机以固定转速运行";

            m_TotalDtcList[16].nDtc = 0x00000181;
            m_TotalDtcList[16].sDtcName = "燃油温度传感器开路";
            m_TotalDtcList[16].sDtcDes = "燃油温度传感器开路";
            m_TotalDtcList[16].sAdviceDes = "燃油温度传感器开路";

            m_TotalDtcList[17].nDtc = 0x00000180;
            m_TotalDtcList[17].sDtcName = "燃油温度传感器短路";
            m_TotalDtcList[17].sDtcDes = "燃油温度传感器短路";
            m_TotalDtcList[17].sAdviceDes = "燃油温度传感器短路";

            m_TotalDtcList[18].nDtc = 0x00000182;
            m_TotalDtcList[18].sDtcName = "燃油温度低";
            m_TotalDtcList[18].sDtcDes = "燃油温度低";
            m_TotalDtcList[18].sAdviceDes = "故障可能发生的原因：接线断路或短路\n检查的项目：1） 检查传感器是否损坏 2） 检查传感器连线\n可能的影响：发动机功率下降";

            m_TotalDtcList[19].nDtc = 0x00000183;
            m_TotalDtcList[19].sDtcName = "燃油温度高";
            m_TotalDtcList[19].sDtcDes = "燃油温度高";
            m_TotalDtcList[19].sAdviceDes = "故障可能发生的原因：接线断路或短路\n检查的项目：1） 检查传感器是否损坏 2） 检查传感器连线\n可能的影响：发动机功率下降";

            m_TotalDtcList[20].nDtc = 0x00000168;
            m_TotalDtcList[20].sDtcName = "燃油温度太高";
            m_TotalDtcList[20].sDtcDes = "燃油温度太高";
            m_TotalDtcList[20].sAdviceDes = "燃油温度太高";

            m_TotalDtcList[21].nDtc = 0x00000201;
            m_TotalDtcList[21].sDtcName = "1缸电磁阀驱动电路故障";
            m_TotalDtcList[21].sDtcDes = "1缸电磁阀驱动电路故障";
            m_TotalDtcList[21].sAdviceDes = "1缸电磁阀驱动电路故障";

            m_TotalDtcList[22].nDtc = 0x00000202;
            m_TotalDtcList[22].sDtcName = "2缸电磁阀驱动电路故障";
            m_TotalDtcList[22].sDtcDes = "2缸电磁阀驱动电路故障";
            m_TotalDtcList[22].sAdviceDes = "2缸电磁阀驱动电路故障";

            m_TotalDtcList[23].nDtc = 0x00000203;
            m_TotalDtcList[23].sDtcName = "3缸电磁阀驱动电路故障";
            m_TotalDtcList[23].sDtcDes = "3缸电磁阀驱动电路故障";
            m_TotalDtcList[23].sAdviceDes = "3缸电磁阀驱动电路故障";

            m_TotalDtcList[24].nDtc = 0x00000204;
            m_TotalDtcList[24].sDtcName = "4缸电磁阀驱动电路故障";
            m_TotalDtcList[24].sDtcDes = "4缸电磁阀驱动电路故障";
            m_TotalDtcList[24].sAdviceDes = "4缸电磁阀驱动电路故障";

            m_TotalDtcList[25].nDtc = 0x00000205;
            m_TotalDtcList[25].sDtcName = "5缸电磁阀驱动电路故障";
            m_TotalDtcList[25].sDtcDes = "5缸电磁阀驱动电路故障";
            m_TotalDtcList[25].sAdviceDes = "5缸电磁阀驱动电路故障";

            m_TotalDtcList[26].nDtc = 0x00000206;
            m_TotalDtcList[26].sDtcName = "6缸电磁阀驱动电路故障";
            m_TotalDtcList[26].sDtcDes = "6缸电磁阀驱动电路故障";
            m_TotalDtcList[26].sAdviceDes = "6缸电磁阀驱动电路故障";

            m_TotalDtcList[27].nDtc = 0x00000219;
            m_TotalDtcList[27].sDtcName = "引擎转速超过电脑设定值";
            m_TotalDtcList[27].sDtcDes = "引擎转速超过电脑设定值";
            m_TotalDtcList[27].sAdviceDes = "故障可能发生的原因：引擎转速超过电脑设定值，线束或ECU故障\n检查的项目：1） 检查油门踏板线束 2） 检查及更换ECU\n可能的影响：发动机停机";

            m_TotalDtcList[28].nDtc = 0x00000335;
            m_TotalDtcList[28].sDtcName = "曲轴传感器无信号";
            m_TotalDtcList[28].sDtcDes = "曲轴传感器无信号";
            m_TotalDtcList[28].sAdviceDes = "故障可能发生的原因：曲轴传感器无信号，接线断路或短路\n检查的项目：1） 检查传感器及连接线束 2） 检查曲轴信号盘ECU\n可能的影响：发动机功率下降";

            m_TotalDtcList[29].nDtc = 0x00000336;
            m_TotalDtcList[29].sDtcName = "曲轴传感器信号错误";
            m_TotalDtcList[29].sDtcDes = "曲轴传感器信号错误";
            m_TotalDtcList[29].sAdviceDes = "故障可能发生的原因：曲轴传感器信号错误，接线断路或短路\n检查的项目：1） 检查传感器及连接线束 2） 检查曲轴信号盘ECU\n可能的影响：发动机功率下降";

            m_TotalDtcList[30].nDtc = 0x00000342;
            m_TotalDtcList[30].sDtcName = "凸轮轴传感器无信号";
            m_TotalDtcList[30].sDtcDes = "凸轮轴传感器无信号";
            m_TotalDtcList[30].sAdviceDes = "故障可能发生的原因：凸轮轴传感器无信号，接线断路或短路\n检查的项目：1） 检查传感器是否损坏2） 检查传感器连线ECU\n可能的影响：发动机功率下降";

            m_TotalDtcList[31].nDtc = 0x00000343;
            m_TotalDtcList[31].sDtcName = "凸轮轴传感器信号错误";
            m_TotalDtcList[31].sDtcDes = "凸轮轴传感器信号错误";
            m_TotalDtcList[31].sAdviceDes = "故障可能发生的原因：凸轮轴传感器信号错误，接线断路或短路\n检查的项目：1） 检查传感器是否损坏2） 检查传感器连线ECU\n可能的影响：发动机功率下降";

            m_TotalDtcList[32].nDtc = 0x00000562;
            m_TotalDtcList[32].sDtcName = "电瓶电压太低";
            m_TotalDtcList[32].sDtcDes = "电瓶电压太低";
            m_TotalDtcList[32].sAdviceDes = "故障可能发生的原因：电瓶或发电机故障\n检查的项目：1） 检查及更换电瓶2） 检查发电机ECU\n可能的影响：仪表故障灯点亮";

            m_TotalDtcList[33].nDtc = 0x00000563;
            m_TotalDtcList[33].sDtcName = "电瓶电压太高";
            m_TotalDtcList[33].sDtcDes = "电瓶电压太高";
            m_TotalDtcList[33].sAdviceDes = "故障可能发生的原因：电瓶或发电机故障\n检查的项目：1） 检查及更换电瓶2） 检查发电机ECU\n可能的影响：仪表故障灯点亮";

            m_TotalDtcList[34].nDtc = 0x00000605;
            m_TotalDtcList[34].sDtcName = "电脑EEPROM失效";
            m_TotalDtcList[34].sDtcDes = "电脑EEPROM失效";
            m_TotalDtcList[34].sAdviceDes = "故障可能发生的原因：电脑EEPROM失效，ECU故障\n检查的项目：1） 重新刷写ECU程序及MAP 2） 检查及更换ECU\n可能的影响：发动机停机";

            m_TotalDtcList[35].nDtc = 0x00000642;
            m_TotalDtcList[35].sDtcName = "传感器电源电压太低";
            m_TotalDtcList[35].sDtcDes = "传感器电源电压太低";
            m_TotalDtcList[35].sAdviceDes = "故障可能发生的原因：线束或ECU故障\n检查的项目：1） 检查传感器相关连线2） 检查及更换ECU\n可能的影响：发动机功率下降";

            m_TotalDtcList[36].nDtc = 0x00000643;
            m_TotalDtcList[36].sDtcName = "传感器电源电压太高";
            m_TotalDtcList[36].sDtcDes = "传感器电源电压太高";
            m_TotalDtcList[36].sAdviceDes = "故障可能发生的原因：线束或ECU故障\n检查的项目：1） 检查传感器相关连线2） 检查及更换ECU\n可能的影响：发动机功率下降";

            m_TotalDtcList[37].nDtc = 0x00000652;
            m_TotalDtcList[37].sDtcName = "曲轴传感器电源电压太低";
            m_TotalDtcList[37].sDtcDes = "曲轴传感器电源电压太低";
            m_TotalDtcList[37].sAdviceDes = "故障可能发生的原因：线束或ECU故障\n检查的项目：1） 检查传感器相关连线2） 检查及更换ECU\n可能的影响：发动机功率下降";

            m_TotalDtcList[38].nDtc = 0x00000698;
            m_TotalDtcList[38].sDtcName = "凸轮轴传感器电源电压太高";
            m_TotalDtcList[38].sDtcDes = "凸轮轴传感器电源电压太高";
            m_TotalDtcList[38].sAdviceDes = "故障可能发生的原因：线束或ECU故障\n检查的项目：1） 检查传感器相关连线2） 检查及更换ECU\n可能的影响：发动机功率下降";

            // Code 0x1010 is shown by ReadDtc as "P1010".
            m_TotalDtcList[39].nDtc = 0x00001010;
            m_TotalDtcList[39].sDtcName = "发动机启动超时";
            m_TotalDtcList[39].sDtcDes = "发动机启动超时";
            m_TotalDtcList[39].sAdviceDes = "故障可能发生的原因：低压油路或喷油器故障\n检查的项目：1） 起动时间超过15s会停喷，需钥匙下电再重新上电\n可能的影响：发动机停喷";

            m_TotalDtcList[40].nDtc = 0x00000200;
            m_TotalDtcList[40].sDtcName = "电磁阀驱动电路故障";
            m_TotalDtcList[40].sDtcDes = "电磁阀驱动电路故障";
            m_TotalDtcList[40].sAdviceDes = "电磁阀驱动电路故障";

            m_TotalDtcList[41].nDtc = 0x00000601;
            m_TotalDtcList[41].sDtcName = "MAP数据校验错误";
            m_TotalDtcList[41].sDtcDes = "MAP数据校验错误";
            m_TotalDtcList[41].sAdviceDes = "MAP数据校验错误";

            m_TotalDtcList[42].nDtc = 0x00000401;
            m_TotalDtcList[42].sDtcName = "EGR正偏差最高值";
            m_TotalDtcList[42].sDtcDes = "EGR正偏差最高值";
            m_TotalDtcList[42].sAdviceDes = "故障可能发生的原因：EGR阀或相关线束故障\n检查的项目：1） 检查EGR机构；2） 检查EGR机构连线\n可能的影响：发动机停喷";

            m_TotalDtcList[43].nDtc = 0x00000402;
            m_TotalDtcList[43].sDtcName = "EGR负偏差最低值";
            m_TotalDtcList[43].sDtcDes = "EGR负偏差最低值";
            m_TotalDtcList[43].sAdviceDes = "故障可能发生的原因：EGR阀或相关线束故障\n检查的项目：1） 检查EGR机构；2） 检查EGR机构连线\n可能的影响：发动机停喷";

            m_TotalDtcList[44].nDtc = 0x00000404;
            m_TotalDtcList[44].sDtcName = "EGR回路开路";
            m_TotalDtcList[44].sDtcDes = "EGR回路开路";
            m_TotalDtcList[44].sAdviceDes = "故障可能发生的原因：EGR阀或相关线束故障\n检查的项目：1） 检查EGR机构；2） 检查EGR机构连线\n可能的影响：发动机停喷";

            m_TotalDtcList[45].nDtc = 0x00000490;
            m_TotalDtcList[45].sDtcName = "EGR回路短路";
            m_TotalDtcList[45].sDtcDes = "EGR回路短路";
            m_TotalDtcList[45].sAdviceDes = "故障可能发生的原因：EGR阀或相关线束故障\n检查的项目：1） 检查EGR机构；2） 检查EGR机构连线\n可能的影响：发动机停喷";

            m_TotalDtcList[46].nDtc = 0x00000071;
            m_TotalDtcList[46].sDtcName = "环境温度传感器开路";
            m_TotalDtcList[46].sDtcDes = "环境温度传感器开路";
            m_TotalDtcList[46].sAdviceDes = "环境温度传感器开路";

            m_TotalDtcList[47].nDtc = 0x00000070;
            m_TotalDtcList[47].sDtcName = "环境温度传感器短路";
            m_TotalDtcList[47].sDtcDes = "环境温度传感器短路";
            m_TotalDtcList[47].sAdviceDes = "环境温度传感器短路";

            m_TotalDtcList[48].nDtc = 0x00000072;
            m_TotalDtcList[48].sDtcName = "环境温度低";
            m_TotalDtcList[48].sDtcDes = "环境温度低";
            m_TotalDtcList[48].sAdviceDes = "环境温度低";

            m_TotalDtcList[49].nDtc = 0x00000073;
            m_TotalDtcList[49].sDtcName = "环境温度高";
            m_TotalDtcList[49].sDtcDes = "环境温度高";
            m_TotalDtcList[49].sAdviceDes = "环境温度高";

            m_TotalDtcList[50].nDtc = 0x00002453;
            m_TotalDtcList[50].sDtcName = "压差传感器开路";
            m_TotalDtcList[50].sDtcDes = "压差传感器开路";
            m_TotalDtcList[50].sAdviceDes = "压差传感器开路";

            m_TotalDtcList[51].nDtc = 0x00002452;
            m_TotalDtcList[51].sDtcName = "压差传感器短路";
            m_TotalDtcList[51].sDtcDes = "压差传感器短路";
            m_TotalDtcList[51].sAdviceDes = "压差传感器短路";

            m_TotalDtcList[52].nDtc = 0x00002454;
            m_TotalDtcList[52].sDtcName = "压差传感器压力低";
            m_TotalDtcList[52].sDtcDes = "压差传感器压力低";
            m_TotalDtcList[52].sAdviceDes = "压差传感器压力低";

            m_TotalDtcList[53].nDtc = 0x00002455;
            m_TotalDtcList[53].sDtcName = "压差传感器压力高";
            m_TotalDtcList[53].sDtcDes = "压差传感器压力高";
            m_TotalDtcList[53].sAdviceDes = "压差传感器压力高";

            m_TotalDtcList[54].nDtc = 0x00002269;
            m_TotalDtcList[54].sDtcName = "油中有水";
            m_TotalDtcList[54].sDtcDes = "油中有水";
            m_TotalDtcList[54].sAdviceDes = "油中有水，仪表指示灯报警";

            m_TotalDtcList[55].nDtc = 0x00000121;
            m_TotalDtcList[55].sDtcName = "加速踏板回路1范围";
            m_TotalDtcList[55].sDtcDes = "加速踏板回路1范围";
            m_TotalDtcList[55].sAdviceDes = "加速踏板回路1范围";

            m_TotalDtcList[56].nDtc = 0x00000221;
            m_TotalDtcList[56].sDtcName = "加速踏板回路2范围";
            m_TotalDtcList[56].sDtcDes = "加速踏板回路2范围";
            m_TotalDtcList[56].sAdviceDes = "加速踏板回路2范围";

            m_TotalDtcList[57].nDtc = 0x00000222;
            m_TotalDtcList[57].sDtcName = "加速踏板传感器2开路";
            m_TotalDtcList[57].sDtcDes = "加速踏板传感器2开路";
            m_TotalDtcList[57].sAdviceDes = "故障可能发生的原因：接线断路或短路\n"
                                            + "检查的项目：1) 检查油门踏板；2) 检查相关连线\n"
                                            + "可能的影响：发动机以固定转速运行";

            m_TotalDtcList[58].nDtc = 0x00000223;
            m_TotalDtcList[58].sDtcName = "加速踏板传感器2短路";
            m_TotalDtcList[58].sDtcDes = "加速踏板传感器2短路";
            m_TotalDtcList[58].sAdviceDes = "故障可能发生的原因：接线断路或短路\n"
                                            + "检查的项目：1) 检查油门踏板；2) 检查相关连线\n"
                                            + "可能的影响：发动机以固定转速运行";

            m_TotalDtcList[59].nDtc = 0x00002227;
            m_TotalDtcList[59].sDtcName = "大气压力传感器开路";
            m_TotalDtcList[59].sDtcDes = "大气压力传感器开路";
            m_TotalDtcList[59].sAdviceDes = "大气压力传感器开路";

            m_TotalDtcList[60].nDtc = 0x00002226;
            m_TotalDtcList[60].sDtcName = "大气压力传感器短路";
            m_TotalDtcList[60].sDtcDes = "大气压力传感器短路";
            m_TotalDtcList[60].sAdviceDes = "大气压力传感器短路";

            m_TotalDtcList[61].nDtc = 0x00002228;
            m_TotalDtcList[61].sDtcName = "大气压力值低";
            m_TotalDtcList[61].sDtcDes = "大气压力值低";
            m_TotalDtcList[61].sAdviceDes = "故障可能发生的原因：大气压力值低于正常值\n"
                                            + "检查的项目：1)检查及更换ECU；\n"
                                            + "可能的影响：发动机功率下降";

            m_TotalDtcList[62].nDtc = 0x00002229;
            m_TotalDtcList[62].sDtcName = "大气压力值高";
            m_TotalDtcList[62].sDtcDes = "大气压力值高";
            m_TotalDtcList[62].sAdviceDes = "故障可能发生的原因：大气压力值高于正常值\n"
                                            + "检查的项目：1)检查及更换ECU；\n"
                                            + "可能的影响：发动机功率下降";

            m_TotalDtcList[63].nDtc = 0x00000504;
            m_TotalDtcList[63].sDtcName = "两路刹车信号不合理";
            m_TotalDtcList[63].sDtcDes = "两路刹车信号不合理";
            m_TotalDtcList[63].sAdviceDes = "两路刹车信号不合理";

            m_TotalDtcList[64].nDtc = 0x00000520;
            m_TotalDtcList[64].sDtcName = "机油压力开路";
            m_TotalDtcList[64].sDtcDes = "机油压力开路";
            m_TotalDtcList[64].sAdviceDes = "机油压力开路";

            m_TotalDtcList[65].nDtc = 0x00000521;
            m_TotalDtcList[65].sDtcName = "机油压力短路";
            m_TotalDtcList[65].sDtcDes = "机油压力短路";
            m_TotalDtcList[65].sAdviceDes = "机油压力短路";

            m_TotalDtcList[66].nDtc = 0x00000522;
            m_TotalDtcList[66].sDtcName = "机油压力值低";
            m_TotalDtcList[66].sDtcDes = "机油压力值低";
            m_TotalDtcList[66].sAdviceDes = "故障可能发生的原因：机油压力值低于正常值\n"
                                            + "检查的项目：1） 检查机油是否足够；2） 检查传感器；3） 检查传感器连线：\n"
                                            + "可能的影响；发动机功率下降";

            m_TotalDtcList[67].nDtc = 0x00000523;
            m_TotalDtcList[67].sDtcName = "机油压力值高";
            m_TotalDtcList[67].sDtcDes = "机油压力值高";
            m_TotalDtcList[67].sAdviceDes = "故障可能发生的原因：机油压力值高于正常值\n"
                                            + "检查的项目：1） 检查传感器；2） 检查传感器连线：\n"
                                            + "可能的影响；发动机功率下降";

            // The table ends at index 70. New codes go into slots 71 to 99, and more than that
            // needs nDtcListSize raised.
            m_TotalDtcList[68].nDtc = 0x00000100;
            m_TotalDtcList[68].sDtcName = "空气流量传感器无信号";
            m_TotalDtcList[68].sDtcDes = "空气流量传感器无信号";
            m_TotalDtcList[68].sAdviceDes = "空气流量传感器无信号";

            m_TotalDtcList[69].nDtc = 0x00000102;
            m_TotalDtcList[69].sDtcName = "空气流量值低";
            m_TotalDtcList[69].sDtcDes = "空气流量值低";
            m_TotalDtcList[69].sAdviceDes = "空气流量值低";

            m_TotalDtcList[70].nDtc = 0x00000103;
            m_TotalDtcList[70].sDtcName = "空气流量值高";
            m_TotalDtcList[70].sDtcDes = "空气流量值高";
            m_TotalDtcList[70].sAdviceDes = "空气流量值高";
        
        
    }
	
	/**
	 * Disconnects the global Bluetooth VCI device, but only after InitService has created the
	 * service object. It does not close the bus or stop the protocol service, so ExitService has
	 * to run first if those steps are wanted.
	 */
	public void Exit()
    {
		if(null != diagService)
		{
			VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
		}
        
    }

    /**
     * Returns a fixed message saying this ECU does not support the request. No request is sent.
     */
    public String ReadEcuRunningTime()
    {
    	return "此ECU不支持";
    }

}
