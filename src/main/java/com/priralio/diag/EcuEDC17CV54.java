/*
 * Drives one engine control unit over a K-Line link through VciDiagProtocolService. InitService
 * builds the lookup tables, configures and starts the link, and completes a two-frame handshake;
 * only after that do ReadEcuId, ReadData, ReadEcuCode, ReadDtc and ClearDtc exchange frames. Every
 * request is built in the shared ucTxData buffer as three header bytes, a request code at index 3,
 * its arguments and a closing byte-sum checksum. Every reply lands in ucRxData, where index 3 is
 * compared with the request code plus 0x40 (0x1A gives 0x5A, 0x21 gives 0x61) and 0x7F counts as a
 * rejection. The m_bInitSuccess flag enforces the call order, and Exit drops the global Bluetooth
 * connection.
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

/**
 * Keeps one session's link state, frame buffers and lookup tables; ReadEcuId, ReadData, ClearDtc
 * and ReadDtc are synchronized on this object, so their frames never interleave in the shared
 * buffers.
 */
public class EcuEDC17CV54 implements Ecu {

    public static final String TAG = "DiagService";
    
	/**
	 * Set only when the handshake reply in InitService is accepted and cleared by ExitService;
	 * every reading method checks it before sending anything.
	 */
	private boolean m_bInitSuccess = false;
	
	/**
	 * These sizes fix both the tables built in InitSetDiagData and the loop bounds in ReadEcuId,
	 * ReadData, ReadDataTitle and the DTC lookup, so a size and its matching table data must
	 * change together.
	 */
	public static final int nEcuIdListSize = 7;
	public static final int nMntSigListSize = 58;
	public static final int nDtcListSize = 612;
	 
	/**
	 * One transmit and one receive buffer are reused by every request, so each method reads its
	 * reply before the next request overwrites it.
	 */
	public byte[] ucTxData = new byte [1024];
    public byte[] ucRxData = new byte [1024];
    
	/**
	 * Each entry keeps its name, LID and data type from InitSetDiagData; sContent is overwritten
	 * on every ReadEcuId.
	 */
	public CDiagEcuIdSignal[] m_RxEcuIdList = new CDiagEcuIdSignal [nEcuIdListSize];
	/**
	 * Reset to the full list size at the start of each ReadData.
	 */
	public int nRxMntSigCnt = nMntSigListSize;
	public CDiagMntSignal[] m_RxMntSigList = new CDiagMntSignal [nMntSigListSize]; 
	/**
	 * Lookup table of known codes, searched by ReadDtc; only its first entries are filled in.
	 */
	private CDtc[] m_TotalDtcList = new CDtc[nDtcListSize];
	/**
	 * Scratch slots that ReadDtc fills in order of kept codes before copying them into the
	 * returned objects.
	 */
	public CDtc[] m_RxDtcList = new CDtc [nDtcListSize];

	private VciDiagProtocolService diagService = null;

	@Override
	public boolean InitService() {

        // A new service is built on every call, and the tables are rebuilt right after it, before
        // any frame is sent, because the later reads index them.
        diagService = new VciDiagProtocolService(VciComServiceObj.gVciComSer);

        //初始化变量
        InitSetDiagData();
        // The stop result is only logged; setup continues either way.
        if(diagService.StopKLineDiagnose() == 0)
            Log.i(TAG , "StopKLineDiagnose 成功");
        else
            Log.e(TAG,"StopKLineDiagnose 错误");

        //初始化K通讯
        /* 配置K-Line诊断模式 */
        if (diagService.SetWorkingMode((byte) 2) == 0) {
            Log.i(TAG,"KLine SetWorkingMode 成功");

            // These settings are handed to StartKLineDiagnose unchanged; the first reply to it is
            // checked at byte 3.
            KLineConfig kLineConfigData = new KLineConfig();
            kLineConfigData.initMode = 0x10;
            kLineConfigData.workingMode = 0;
            kLineConfigData.baudRate = 10400;
            kLineConfigData.Tester_InterByteTime_ms = 0;
            kLineConfigData.ECU_MaxInterByteTime_ms = 20;
            kLineConfigData.ECU_MaxResponseTime_ms = 1000;
            kLineConfigData.Tester_MaxNewRequestTime_ms = 5000;
            //初始化报文，最后一个字节为校验和
            kLineConfigData.init_frame[0] = (byte) 0x81;
            kLineConfigData.init_frame[1] = (byte) 0x10;
            kLineConfigData.init_frame[2] = (byte) 0xF1;
            kLineConfigData.init_frame[3] = (byte) 0x81;
            kLineConfigData.init_frame[4] = 0;

            // The last byte is the byte-wrapped sum of the four before it: 0x81+0x10+0xF1+0x81 =
            // 0x203, stored as 0x03.
            for (int i = 0; i < 4; i++) {
                kLineConfigData.init_frame[4] += kLineConfigData.init_frame[i];
            }

            /* 启动K-Line诊断 */
            if (diagService.StartKLineDiagnose(kLineConfigData)
                    == 0) {
                Log.i(TAG,"StartKLineDiagnose 成功");

                // The same counter object receives the length of both handshake replies.
                VciInterger dwReadBytes = new VciInterger();
                if (diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)
                        == 0) {

                    Log.i(TAG,"get StartKLineDiagnose 成功");

                    // 0xC1 is the request code 0x81 plus 0x40; any other value ends setup with the
                    // flag still false.
                    if (ucRxData[3] == (byte) 0xC1) {
                        Log.i(TAG,"get StartKLineDiagnose 成功 111");
                        //发送诊断初始化请求
                        ucTxData[0] = (byte) 0x87;
                        ucTxData[1] = (byte) 0x10;//地址
                        ucTxData[2] = (byte) 0xF1;
                        ucTxData[3] = (byte) 0x83;
                        // Bytes 3 to 9 are seven bytes, matching the low digit of the 0x87 header,
                        // just as 0x82, 0x83 and 0x84 match the requests below.
                        ucTxData[4] = 3;
                        ucTxData[5] = 0;
                        ucTxData[6] = 80;
                        ucTxData[7] = 0;
                        ucTxData[8] = (byte) 0xFF;
                        ucTxData[9] = 0;
                        ucTxData[10] = 0;//checksum
                        // Byte additions wrap, so only the low byte of the sum remains:
                        // 0x87+0x10+0xF1+0x83+3+80+0xFF = 861, stored as 0x5D.
                        for (int i = 0; i < 10; i++) {
                            ucTxData[10] += ucTxData[i];
                        }

                        if (diagService.SendKLineDiagData(ucTxData, 11)
                                == 0) {
                            Log.i(TAG,"开始KLine诊断请求成功");
                            if (diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)
                                    == 0) {
                                Log.i(TAG,"RX 开始诊断应答成功");

                                // This is the only path that sets m_bInitSuccess; every failure
                                // branch returns false and leaves the flag unchanged.
                                if (ucRxData[3] == (byte) 0xC3)
                                {
                                    m_bInitSuccess = true;
                                    return true;
                                } else {
                                    Log.e(TAG,"get 开始诊断  失败222");
                                    return false;
                                }
                            } else {
                                Log.e(TAG,"RX 开始诊断应答失败");
                                return false;
                            }
                        } else {
                            Log.i(TAG,"开始KLine诊断请求失败");
                            return false;
                        }
                    } else {
                        Log.i(TAG,"get StartKLineDiagnose 失败111");
                        return false;
                    }
                } else {
                    Log.e(TAG,"get StartKLineDiagnose 失败");
                    return false;
                }
            } else {
                Log.e(TAG,"StartKLineDiagnose 失败");
                return false;
            }
        } else {
            Log.e(TAG,"KLine SetWorkingMode 错误");
            return false;
        }
	}

	@Override
	public boolean ExitService() {
        // The flag is cleared before stopping, so later reads refuse even if the stop fails; the
        // method returns false whatever the stop result.
        m_bInitSuccess = false;
        if(diagService.StopKLineDiagnose() == 0)
            Log.i(TAG , "StopKlineDiag 成功");
        else
            Log.e(TAG,"StopKlineDiag 错误");
		return false;
	}

	@Override
	    public synchronized List<Map<String, Object>> ReadEcuId(){ 
		//添加返回参数
		List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	    String str = "";
		
	    // Without a successful InitService this returns an empty list and sends nothing.
	    if(m_bInitSuccess)
	    {
            for (int i=0; i<nEcuIdListSize; i++)
            {
                Map<String, Object> map = new HashMap<String, Object>();
                // Each table entry supplies the one-byte LID put in byte 4; only its low eight
                // bits are sent.
                int nLID = m_RxEcuIdList[i].nLID;
                ucTxData[0] = (byte)0x82;
                ucTxData[1] = (byte)0x10;
                ucTxData[2] = (byte)0xf1;
                ucTxData[3] = (byte)0x1a;
                ucTxData[4] = (byte)(nLID & 0xFF);
                // Checksum for LID 0x90: 0x82+0x10+0xF1+0x1A+0x90 = 557, low byte 0x2D.
                ucTxData[5] = (byte)(ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4]);

                if (diagService.SendKLineDiagData(ucTxData, 6) == 0)
                {
                    Log.i(TAG , "ReadData SendKLineDiagData Success.");
                    VciInterger dwReadBytes = new VciInterger();
                    if(diagService.GetKLineDiagData(ucRxData,dwReadBytes, TIME_OUT) == 0)
                    {
                        Log.i(TAG , "ReadData GetKLineDiagData Success");
                        for (int j=0; j<dwReadBytes.data; j++)
                        {
                            str += "  " + String.format("%02X", ucRxData[j]);
                        }
                        Log.v("123" , "ReadData GetKLineDiagData Success" + str);
                        if (0x5A == ucRxData[3])
                        {
                            // Data starts at index 5 and excludes the five leading bytes and the
                            // trailing checksum, so a 17-character value arrives in a 23-byte
                            // reply.
                            int nDataByteLen =dwReadBytes.data - 6;

                            //按ascii码直接输出
                            m_RxEcuIdList[i].sContent = "";
                            // ASCII entries are copied byte by byte as characters; every entry
                            // built in InitSetDiagData takes this branch.
                            if (CDiagEcuIdSignal.DT_ASCII== m_RxEcuIdList[i].nDataType){
                                for (int j=0; j<nDataByteLen; j++){
                                    m_RxEcuIdList[i].sContent += (char)ucRxData[j+5];
                                }
                                Log.e(TAG , "aa " + String.valueOf(nDataByteLen) + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent );
                            }
                            else{
                                // Other types print each byte as unsigned decimal with at least
                                // two digits, e.g. 0x07 gives "07" and 0xC8 gives "200".
                                for (int j=0; j<nDataByteLen; j++)
                                {
                                    m_RxEcuIdList[i].sContent += String.format("%02d", ucRxData[j + 5] & 0xFF);
                                }
                            }
                        }
                        else if (0x7F == ucRxData[3]){
                            // A rejection and an unexpected code both show "--", so the entry
                            // still appears with its name.
                            m_RxEcuIdList[i].sContent = "--";
                            Log.e(TAG , "bb " + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent );
                        }
                        else{
                            m_RxEcuIdList[i].sContent = "--";
                            Log.e(TAG , "cc " + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent );
                        }
                        // Key "dtc_status" carries the name and "context" the value plus unit; an
                        // entry is added only when a reply arrived, so the list can hold fewer
                        // than seven maps.
                        map.put("dtc_status", m_RxEcuIdList[i].sName);
                        map.put("context", m_RxEcuIdList[i].sContent + m_RxEcuIdList[i].sUnit);
                        mlist.add(map);
                    }
                    else
                    {
                        Log.e(TAG , "ReadData GetKLineDiagData Error" + String.format("%02X", ucTxData[1]));
                    }
                }
                else
                {
                    Log.e(TAG ,"ReadData SendKLineDiagData Error." + String.format("%02X", ucTxData[1]) );
                }
            }
        }

		return mlist;
	}

	@Override
	public synchronized List<String> ReadData() {   
		List<String> list = new ArrayList<String>();
        if(m_bInitSuccess)
	    {
            double dbTmpVal = 0.0;
            String str = "";
            int nIntVal = 0;
            // A caller that stops the read must handle a null return, not a partial list.
            nRxMntSigCnt = nMntSigListSize;

            for(int i=0; i<nRxMntSigCnt; i++){
                // Checked before each signal, so clearing CMainControl.isReadData aborts within
                // one request and discards the values already read.
                if (!CMainControl.isReadData) {
                    return null;
                }
                int nLID = m_RxMntSigList[i].nLid;
	            /* 服务0x21读取发送 */
                ucTxData [0]= (byte) 0x83;
                ucTxData [1] = (byte) 0x10;
                ucTxData [2] = (byte) 0xF1;
                ucTxData [3] = (byte) 0x21;	//0x21
                // The LID is sent high byte first, e.g. 0x0103 becomes 0x01, 0x03; the table LIDs
                // 1 to 58 always give a zero high byte.
                ucTxData [4] = (byte) (((0xFF00&nLID)>>8) & 0xFF);
                ucTxData [5] = (byte) (nLID & 0xFF);
                ucTxData [6] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4] + ucTxData[5]);

                if (diagService.SendKLineDiagData(ucTxData, 7) == 0)
                {
                    str = "ECU DATA TX -> ";
                    for(int j=0; j<2; j++) {
                        str += String.format("%02X ", ucTxData[j]);
                    }
                    VciInterger dwReadBytes = new VciInterger();

                    if(diagService.GetKLineDiagData(ucRxData,dwReadBytes, TIME_OUT) == 0)
                    {
                        str = "ECU DATA RX -> ";
                        for(int j=0; j<dwReadBytes.data; j++) {
                            str += String.format("%02X ", ucRxData[j]);
                        }

                        // 0x61 is the request code 0x21 plus 0x40.
                        if (0x61 == ucRxData[3])
                        {
                            // Data starts at index 6 and excludes six leading bytes and the
                            // checksum, so a 9-byte reply carries two data bytes at indexes 6 and
                            // 7.
                            int nDataByteLen =dwReadBytes.data - 7;
                            // Enumerated signals use only the first data byte as the lookup key; a
                            // key with no mapping shows "未知状态".
                            if (CDiagMntSubSignal.TYPEENUM == m_RxMntSigList[i].SubSigList[0].nDataType){
                                nIntVal = ucRxData [6];
                                str = m_RxMntSigList[i].SubSigList[0].enumValue.get(nIntVal);
                                if(null == str)
                                {
                                    str = "未知状态";
                                }
                            }
                            else if (CDiagMntSubSignal.SINT == m_RxMntSigList[i].SubSigList[0].nDataType){
                                dbTmpVal=0.0;
                                for (int j=0; j<nDataByteLen ; j++)
                                {
                                    // Bytes are combined high byte first: 0x01, 0x2C gives 1*256 +
                                    // 44 = 300 before scaling.
                                    dbTmpVal += (ucRxData [6+j] & 0xFF)*(Math.pow(256, (nDataByteLen-1-j)));
                                }
                                // The cast reinterprets the low 16 bits as signed: 0xFF, 0x38
                                // gives 65336, which becomes -200 before the factor and offset are
                                // applied.
                                short shortNum = (short)dbTmpVal;
                                dbTmpVal = shortNum*m_RxMntSigList[i].SubSigList[0].dbLinearFactor + m_RxMntSigList[i].SubSigList[0].dbLinearOffset;
                                str = String.format("%.1f", dbTmpVal);
                            }
                            else{
                                dbTmpVal=0.0;
                                for (int j=0; j<nDataByteLen ; j++)
                                {
                                    dbTmpVal += (ucRxData [6+j] & 0xFF)*(Math.pow(256, (nDataByteLen-1-j)));
                                }
                                if(70 == m_RxMntSigList[i].nLid) {
                                    dbTmpVal =(ucRxData [6] & 0xFF);
                                }
                                // Unsigned values are scaled as raw * factor + offset and printed
                                // with one decimal, e.g. 300 * 0.1 + 0 gives "30.0".
                                dbTmpVal = dbTmpVal*m_RxMntSigList[i].SubSigList[0].dbLinearFactor + m_RxMntSigList[i].SubSigList[0].dbLinearOffset;
                                str = String.format("%.1f", dbTmpVal);
                            }
                        }
                        else {
                            // Any reply code other than 0x61 shows "--" for this signal.
                            str = "--";
                        }
                        // Exactly one string is added per signal in table order, so position i
                        // lines up with title i from ReadDataTitle.
                        list.add(str + "  "+ m_RxMntSigList[i].SubSigList[0].sUnit);
                    } else {
                        list.add("--");
                    }
                }else{
                    list.add("--");
                }
            }
            return list;
        }
    return  list;
	}

	@Override
	public synchronized boolean ClearDtc() {
        boolean bSuccess = false;
        if (m_bInitSuccess)
        {
            ucTxData[0] = (byte)0x83;
            ucTxData[1] = (byte)0x10;
            ucTxData[2] = (byte)0xf1;
            ucTxData[3] = (byte)0x14;//14
            ucTxData[4] = (byte)0xFF;
            ucTxData[5] = (byte)0x00;
            // Checksum of the six bytes: 0x83+0x10+0xF1+0x14+0xFF = 0x297, low byte 0x97.
            ucTxData[6] = (byte)(ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4] + ucTxData[5]);

            if (diagService.SendKLineDiagData(ucTxData, 7) == 0) {
                Log.i(TAG , "ClearDtc SendKLineDiagData Success.");
                VciInterger dwReadBytes = new VciInterger();
                if(diagService.GetKLineDiagData(ucRxData,dwReadBytes, TIME_OUT) == 0){
                    Log.i(TAG , "ReadDtc GetKLineDiagData Success");

                    // A rejection carrying 0x78 in byte 5 is followed by one more wait, and only a
                    // 0x54 reply then counts as success; a rejection with any other byte 5 returns
                    // false.
                    if(0x7F == ucRxData[3]){
                        if(0x78 == ucRxData[5]) {
                            if(diagService.GetKLineDiagData(ucRxData,dwReadBytes, TIME_OUT) == 0) {
                                Log.i(TAG, "ReadDtc GetCanDiagData Success");
                                if(0x54 == ucRxData[3]){
                                    bSuccess = true;
                                }
                                else{
                                    Log.i(TAG,"应答 错误1");
                                }
                            }else {
                                Log.e(TAG, "ReadDtc GetCanDiagData Error");
                            }

                        }
                    }
                    else if (0x54 == ucRxData[3]){
                        // 0x54 is the request code 0x14 plus 0x40.
                        bSuccess = true;
                    }
                    else{
                        Log.i(TAG,"应答 错误2");
                    }
                }else{
                    Log.e(TAG , "ReadDtc GetKLineDiagData Error");
                }
            }else{
                Log.e(TAG , "ClearDtc SendKLineDiagData Error.");
            }
        }
	return bSuccess;
	}

	@Override
	public synchronized  List<CDtc> ReadDtc() {

        List<CDtc> listDtc = new ArrayList<CDtc>();

        // The caller always receives a list, so the not-initialized state and every failure below
        // come back as a single error entry in place of codes.
        if(!m_bInitSuccess)
        {
            CDtc dtc = new CDtc();
            dtc.sDtcName="读取错误";
            dtc.sDtcDes="ECU未初始化";
            listDtc.add(dtc);
        }
        else {
            //发送0x18
            ucTxData[0] = (byte) 0x84;
            ucTxData[1] = (byte) 0x10;
            ucTxData[2] = (byte) 0xF1;
            ucTxData[3] = (byte) 0x18;	//0x18
            ucTxData[4] = (byte)0x00;
            ucTxData[5] = (byte)0xFF;
            ucTxData[6] = (byte)0x00;
            // The hard-coded checksum equals the byte sum: 0x84+0x10+0xF1+0x18+0xFF = 0x29C, low
            // byte 0x9C.
            ucTxData[7] = (byte)0x9C;

            if (diagService.SendKLineDiagData(ucTxData, 8) == 0) {
                VciInterger dwReadBytes = new VciInterger();
                if (diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT) == 0) {
                    int dtc_index = 0;
                    if (0x58 == ucRxData[3]) {

                        // Byte 4 gives the code count, and each code takes three bytes from index
                        // 5; a count of zero returns an empty list.
                        int nDtcCnt = ucRxData[4];
                        for (int i = 0; i < nDtcCnt; i++) {
                            boolean bDtcIndentify = false;
                            CDtc dtc = new CDtc();
                            m_RxDtcList[i] = new CDtc();
                            // Only the low six bits of the first byte are kept, then the 14-bit
                            // value is shifted right by four: 0x11, 0x50 gives 0x1150 >> 4 =
                            // 0x115, shown as "P0115".
                            int nDtc = ((ucRxData[i * 3 + 5] & 0x3F)*256 + (ucRxData[i * 3 + 6] & 0xFF))>>4;
                            String str = String.format ("%d     %d      %d", ucRxData[i * 3 + 2], ucRxData[i * 3 +3], nDtc);

                            //跳过为0的DTC
                            if (nDtc == 0x0000)
                            {
                                // A zero code is dropped before the lookup, so it adds no list
                                // entry and takes no dtc_index slot.
                                continue;
                            }
                            // Linear search; the first table entry with an equal code supplies
                            // name, description and advice.
                            for (int j = 0; j < nDtcListSize; j++) {
                                if (nDtc == m_TotalDtcList[j].nDtc) {
                                    bDtcIndentify = true;
                                    m_RxDtcList[dtc_index].nDtc = m_TotalDtcList[j].nDtc;
                                    m_RxDtcList[dtc_index].sDtcName = m_TotalDtcList[j].sDtcName;
                                    m_RxDtcList[dtc_index].sDtcDes = m_TotalDtcList[j].sDtcDes;
                                    m_RxDtcList[dtc_index].sAdviceDes = m_TotalDtcList[j].sAdviceDes;
                                    break;
                                }
                            }
                            // Codes missing from the table are still reported, with "未知故障" as the
                            // name and "--" for the texts.
                            if (!bDtcIndentify) {
                                m_RxDtcList[dtc_index].nDtc = nDtc;
                                m_RxDtcList[dtc_index].sDtcName = "未知故障";
                                m_RxDtcList[dtc_index].sDtcDes = "--";
                                m_RxDtcList[dtc_index].sAdviceDes = "--";
                            }

                            // In the returned object sDtcDes holds the formatted code text, while
                            // the name and advice come from the table; dtc_index counts only kept
                            // codes.
                            str = String.format ("P%04X", m_RxDtcList[dtc_index].nDtc);
                            dtc.sDtcName = m_RxDtcList[dtc_index].sDtcName;
                            dtc.sDtcDes = str;
                            dtc.sAdviceDes = m_RxDtcList[dtc_index].sAdviceDes;
                            listDtc.add(dtc);
                            dtc_index++;
                        }
                    } else {
                        // A reply code other than 0x58 yields one error entry and no codes.
                        CDtc dtc = new CDtc();
                        dtc.sDtcName = "读取错误";
                        dtc.sDtcDes = "错误的应答";
                        dtc.sAdviceDes = "请检查线路";
                        listDtc.add(dtc);
                        }
                } else {
                    CDtc dtc = new CDtc();
                    dtc.sDtcName = "读取错误";
                    dtc.sDtcDes = "GetKDiagData Error";
                    dtc.sAdviceDes = "请检查线路";
                    listDtc.add(dtc);
                }
            }
            else{
                Log.i(TAG, "TX ReadData 失败");
                CDtc dtc = new CDtc();
                dtc.sDtcName="发送错误";
                dtc.sDtcDes="SendKDiagData Error";
                dtc.sAdviceDes="请检查线路";
                listDtc.add(dtc);
            }
        }
        return listDtc;
	}

	@Override
	public List<String> ReadDataTitle() {
		//添加返回参数
		List<String> list = new ArrayList<String>();
		// Names come from the tables built in InitSetDiagData, so InitService must have run before
		// this call.
		for(int i=0; i<nMntSigListSize; i++){
            list.add(m_RxMntSigList[i].SubSigList[0].sName);
        }
		return list;
	}

	@Override
	public void Exit() {
        // The Bluetooth link is dropped only if InitService has created the service; the K-Line
        // session is not stopped and the init flag is left unchanged.
        if(null != diagService)
        {
            VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
        }
    }

	/*读取ECU编码（VIN码，1A 90）*/
	@Override
	public String ReadEcuCode() {
		String sCode = "";
		if (!m_bInitSuccess) {
			sCode = "读取ECU编码错误";
		} else {
			ucTxData[0] = (byte) 0x82;
			ucTxData[1] = (byte) 0x10;
			ucTxData[2] = (byte) 0xF1;
			ucTxData[3] = (byte) 0x1A;
			ucTxData[4] = (byte) 0x90;
			ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4]);
			VciInterger dwReadBytes = new VciInterger();
			// The conditions short-circuit: a reply is awaited only after a successful send and
			// checked only after a successful receive, and any failure gives the same error text.
			if (0 == diagService.SendKLineDiagData(ucTxData, 6)
					&& 0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)
					&& ucRxData[3] == (byte) 0x5A) {
				// Same layout as in ReadEcuId: characters start at index 5, and the reply length
				// minus six is the character count.
				for (int j = 0; j < dwReadBytes.data - 6; j++) {
					sCode += (char) ucRxData[j + 5];
				}
			} else {
				sCode = "读取ECU编码错误";
			}
		}
		return sCode;
	}

	@Override
	public String ReadEcuRunningTime() {
		// This unit always answers with a fixed "not supported" text and sends no request.
		return "此ECU不支持";
	}

	/*建立ECU ID、数据流和故障码表，大小为上面的常量*/
	private void InitSetDiagData() {
		int i;
		// Fresh objects replace any earlier ones on every InitService, discarding previous
		// contents.
		for (i = 0; i < nEcuIdListSize; i++) m_RxEcuIdList[i] = new CDiagEcuIdSignal();
		for (i = 0; i < nMntSigListSize; i++) m_RxMntSigList[i] = new CDiagMntSignal();
		for (i = 0; i < nDtcListSize; i++) {
			m_TotalDtcList[i] = new CDtc();
			m_RxDtcList[i] = new CDtc();
		}

		//ECU ID：全部用1A nLID读取，均为ASCII
		String[] idNames = {"VIN码", "ECU零件号", "ECU硬件号", "ECU软件号", "ECU软件版本号", "系统名称", "标定数据版本号"};
		// Names and LIDs are paired by index and must both hold nEcuIdListSize entries.
		int[] idLids = {0x90, 0x91, 0x92, 0x94, 0x95, 0x97, 0x9B};
		for (i = 0; i < nEcuIdListSize; i++) {
			m_RxEcuIdList[i].sName = idNames[i];
			m_RxEcuIdList[i].nLID = idLids[i];
			m_RxEcuIdList[i].nDataType = CDiagEcuIdSignal.DT_ASCII;
		}

		//数据流：每个LID一个信号（21 高字节 低字节），原始值高字节在前
		for (i = 0; i < nMntSigListSize; i++) {
			// Signal i is read with LID i+1 and shown under a numbered placeholder name.
			m_RxMntSigList[i].nLid = i + 1;
			m_RxMntSigList[i].nSubSigCnt = 1;
			m_RxMntSigList[i].SubSigList[0].sName = "数据流" + (i + 1);
		}

		//故障码表：SAE J2012 通用故障码，其余项为0（不参与查找）
		int[] dtcCodes = {0x0115, 0x0190, 0x0335, 0x0340, 0x0560};
		String[] dtcNames = {"冷却液温度传感器电路故障", "共轨压力传感器电路故障", "曲轴位置传感器电路故障",
				"凸轮轴位置传感器电路故障", "系统电压故障"};
		// Only the first five table slots are filled from these paired arrays, and name,
		// description and advice all get the same text.
		for (i = 0; i < dtcCodes.length; i++) {
			m_TotalDtcList[i].nDtc = dtcCodes[i];
			m_TotalDtcList[i].sDtcName = dtcNames[i];
			m_TotalDtcList[i].sDtcDes = dtcNames[i];
			m_TotalDtcList[i].sAdviceDes = dtcNames[i];
		}
	}
}
