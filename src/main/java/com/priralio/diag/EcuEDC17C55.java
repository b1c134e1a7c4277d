/*
 * Drives one diesel engine ECU over a K-Line link through the VciDiagProtocolService transport:
 * InitService opens the line and runs a three-step handshake, and the read and clear methods then
 * exchange single request and reply frames. InitService must run first, because it creates the
 * service and fills the name, identifier and code tables that every other method indexes. All
 * requests are built in one shared transmit buffer and all replies land in one shared receive
 * buffer, so each exchange overwrites the previous one. m_bInitSuccess gates every ECU exchange:
 * it is set only when the whole handshake succeeds and is cleared by ExitService.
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
 * EDC17C55 ECU diagnosis over K-Line: session start and stop, ECU identification,
 * measured values, clearing and reading trouble codes.
 */
public class EcuEDC17C55 implements Ecu {
    public static final String TAG = "DiagService";
    /**
     * Length of both trouble-code tables; only the first five lookup entries are filled by
     * InitSetDiagData.
     */
    public static final int nDtcListSize = 476;
    /**
     * Entry 0 is the identification number read with the 21 request; entries 1 to 4 are read with
     * the 1A request.
     */
    public static final int nEcuIdListSize = 5;
    /**
     * Number of measured values; ReadData and ReadDataTitle both loop exactly this many times, so
     * their lists line up by index.
     */
    public static final int nMntSigListSize = 19;

    /**
     * Set true only after all three handshake replies match, and cleared by ExitService; while
     * false, the read methods return empty or error results without touching the line.
     */
    private boolean m_bInitSuccess = false;  //ECU初始化是否成功
    /**
     * Shared by every request: each frame puts its length byte at index 0, two address bytes at 1
     * and 2, the data bytes next and a checksum last.
     */
    public byte[] ucTxData = new byte[1024];
    /**
     * Shared by every reply; byte 3 holds the reply code that each method checks, and dwReadBytes
     * gives the valid length.
     */
    public byte[] ucRxData = new byte[1024];
    public CDiagEcuIdSignal[] m_RxEcuIdList = new CDiagEcuIdSignal[nEcuIdListSize]; //ECU ID的结构
    public int nRxMntSigCnt = nMntSigListSize;
    public CDiagMntSignal[] m_RxMntSigList = new CDiagMntSignal[nMntSigListSize];  //浏览数据的结构
    /**
     * Lookup table from numeric code to name, description and advice; it is filled once and only
     * ever read.
     */
    private CDtc[] m_TotalDtcList = new CDtc[nDtcListSize];
    /**
     * Scratch records written in order of the nonzero codes found in the last ReadDtc reply.
     */
    public CDtc[] m_RxDtcList = new CDtc[nDtcListSize]; //读取到的故障码

    /**
     * Created by InitService; ExitService and the read methods dereference it without a null
     * check, so they need InitService first.
     */
    private VciDiagProtocolService diagService = null;

    //初始化服务
    @Override
    public boolean InitService() {
        boolean nRet = true;
        // A new service object is made on each InitService call, so calling it again replaces the
        // previous one.
        diagService = new VciDiagProtocolService(VciComServiceObj.gVciComSer);
        // The tables must be built before the handshake, because the read methods index them even
        // when a step later fails.
        InitSetDiagData();
        // Any session left open is stopped first; the result is only logged, so a failure here
        // does not abort initialisation.
        if (diagService.StopKLineDiagnose() == 0)  //先关闭通道后再打开
        {
            Log.i(TAG, "StopKLineDiagnose 成功");
        } else {
            Log.e(TAG, "StopKLineDiagnose 错误");
        }

        /*1、设置K线工作模式*/
        if (0 == diagService.SetWorkingMode((byte) 2)) {
            Log.i(TAG, "KLine SetWorkingMode 成功");
            /*2、启动KLine*/
            KLineConfig kk = new KLineConfig();
            // The link runs at 10400 baud; the timing fields set the waits in milliseconds between
            // bytes and between requests.
            kk.initMode = 0x10;
            kk.workingMode = 0;
            kk.baudRate = 10400;
            kk.Tester_InterByteTime_ms = 0;
            kk.ECU_MaxInterByteTime_ms = 20;
            kk.ECU_MaxResponseTime_ms = 1000;
            kk.Tester_MaxNewRequestTime_ms = 5000;

            //唤醒帧
            kk.init_frame[0] = (byte) 0x81;
            kk.init_frame[1] = (byte) 0x11;
            kk.init_frame[2] = (byte) 0xf1;
            // The low bits of byte 0 count the data bytes between the three-byte header and the
            // checksum: 0x81 means one data byte, here the byte at index 3.
            kk.init_frame[3] = (byte) 0x81; //4號元素存放一個字節的 校驗和
            kk.init_frame[4] = 0x00;
            // The checksum is the byte sum of all preceding bytes, truncated by the compound
            // assignment: 0x81+0x11+0xF1+0x81 = 0x204, stored as 0x04.
            for (int i = 0; i < 4; i++) {
                kk.init_frame[4] += kk.init_frame[i];
            }


            // Each handshake step below runs only if the previous one succeeded; any failure sets
            // nRet false and leaves m_bInitSuccess unchanged.
            if (0 == diagService.StartKLineDiagnose(kk)) {
                Log.i(TAG, "StartKLineDiagnose 成功");
                VciInterger dwReadBytes = new VciInterger();
                if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
                    Log.i(TAG, "get StartKLineDiagnose 成功");
                    // Each accepted reply code equals the request byte plus 0x40: 0x81 is answered
                    // by 0xC1, 0x10 by 0x50 and 0x83 by 0xC3.
                    if (ucRxData[3] == (byte) 0xc1) {
                        Log.i(TAG, "get StartKLineDiagnose 成功 111");

                        //发送开始诊断
                        ucTxData[0] = (byte) 0x82;
                        // Two-byte request 10 81; its checksum is summed the same way, over five
                        // bytes.
                        ucTxData[1] = (byte) 0x11;
                        ucTxData[2] = (byte) 0xf1;
                        ucTxData[3] = (byte) 0x10;
                        ucTxData[4] = (byte) 0x81;
                        ucTxData[5] = 0x00;
                        for (int i = 0; i < 5; i++) {
                            ucTxData[5] += ucTxData[i];
                        }
                        if (0 == diagService.SendKLineDiagData(ucTxData, 6)) {
                            Log.i(TAG, "开始KLine诊断请求成功");

                            if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
                                Log.i(TAG, "RX 开始诊断应答成功");
                                if (ucRxData[3] == (byte) 0x50) {
                                    Log.i(TAG, "get 开始诊断  成功 111");
                                    // Second handshake request, with seven data bytes (length byte
                                    // 0x87) taken from the fixed values below.
                                    ucTxData[0] = (byte) 0x87;
                                    ucTxData[1] = (byte) 0x11;
                                    ucTxData[2] = (byte) 0xf1;
                                    ucTxData[3] = (byte) 0x83;
                                    ucTxData[4] = (byte) 0x03;
                                    ucTxData[5] = 0x00;
                                    ucTxData[6] = (byte) 0x50;
                                    ucTxData[7] = 0x00;
                                    ucTxData[8] = (byte) 0xff;
                                    ucTxData[9] = 0x00;
                                    ucTxData[10] = 0x00;
                                    // The checksum covers indices 0 to 9 and is written into index
                                    // 10, which is why that index starts at zero.
                                    for (int i = 0; i < 10; i++) {
                                        ucTxData[10] += ucTxData[i];
                                    }
                                    if (0 == diagService.SendKLineDiagData(ucTxData, 11)) {
                                        Log.i(TAG, "开始KLine诊断请求成功");

                                        if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
                                            Log.i(TAG, "RX 开始诊断应答成功");
                                            if (ucRxData[3] == (byte) 0xc3) {
                                                Log.i(TAG, "get 开始诊断  成功 222");
                                                // Only this path enables the read methods.
                                                m_bInitSuccess = true;
                                            } else {
                                                Log.e(TAG, "get 开始诊断  失败222");
                                                nRet = false;
                                            }
                                        } else {
                                            Log.e(TAG, "RX 开始诊断应答失败");
                                            nRet = false;
                                        }
                                    } else {
                                        Log.i(TAG, "开始KLine诊断请求失败");
                                        nRet = false;
                                    }
                                } else {
                                    Log.e(TAG, "get 开始诊断  失败111");
                                    nRet = false;
                                }
                            } else {
                                Log.e(TAG, "RX 开始诊断应答失败");
                                nRet = false;
                            }
                        } else {
                            Log.i(TAG, "开始KLine诊断请求失败");
                            nRet = false;
                        }
                    } else {
                        Log.i(TAG, "get StartKLineDiagnose 失败111");
                        nRet = false;
                    }
                } else {
                    Log.e(TAG, "get StartKLineDiagnose 失败");
                    nRet = false;
                }
            } else {
                Log.e(TAG, "StartKLineDiagnose 失败");
                nRet = false;
            }
        } else {
            Log.e(TAG, "KLine SetWorkingMode 错误");
            nRet = false;
        }
        // True only if every step succeeded; the result of the opening stop request does not
        // count.
        return nRet;
    }

    //释放诊断服务
    @Override
    public boolean ExitService() {
        // Cleared before the close calls, so reads are blocked even if closing fails.
        m_bInitSuccess = false;
        //关闭CAN通道
        if (0 == diagService.CloseCANBus()) {
            Log.i(TAG, "CloseCANBus 成功");
        } else {
            Log.e(TAG, "CloseCANBus 错误");
        }
        //关闭KWP服务
        if (0 == diagService.StopKwpService()) {
            Log.i(TAG, "StopKwpService 成功");
        } else {
            Log.e(TAG, "StopKwpService 错误");
        }
        // Always true; the two close results are only logged.
        return true;
    }

    /*读取车辆ECU ID*/
    @Override
    public synchronized List<Map<String, Object>> ReadEcuId() {
        // Stays empty when initialisation has not succeeded; otherwise it gets one map per
        // identification entry, with the name under "dtc_status" and the content plus unit under
        // "context".
        List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
        Map<String, Object> ecuid_item = new HashMap<String, Object>();
        String sConten = "";
        String sUnit = "";

        if (m_bInitSuccess)  //初始化成功
        {
            Map<String, Object> id_item = new HashMap<String, Object>();
            String str = sConten + " " + sUnit;

            //读取VIN码
            ucTxData[0] = (byte) 0x82;
            ucTxData[1] = (byte) 0x11;
            ucTxData[2] = (byte) 0xf1;
            ucTxData[3] = (byte) 0x21;
            ucTxData[4] = (byte) 0xb7;
            // Summing signed bytes as ints and casting back keeps the same low eight bits:
            // 0x82+0x11+0xF1+0x21+0xB7 = 0x25C, giving 0x5C.
            ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4]);
            // A send failure is only logged; the reply is still awaited, and the bRxOk check below
            // decides what is stored.
            if (0 == diagService.SendKLineDiagData(ucTxData, 6)) {
                Log.i(TAG, "读取VIN码命令 成功");
            } else {
                Log.i(TAG, "读取VIN码命令 失败");
            }
            VciInterger dwReadBytes = new VciInterger();
            boolean bRxOk = 0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT);
            if (bRxOk) {
                Log.i(TAG, "RX 读取VIN码命令  成功");
            } else {
                Log.i(TAG, "RX 读取VIN码命令 失败");

            }
            // Characters run from index 5 up to the byte before the checksum; for a 23-byte reply
            // that is indices 5 to 21, which gives 17 characters.
            if (bRxOk && ucRxData[3] == (byte) 0x61) {
                Log.i(TAG, "get 读取VIN码命令  成功 111");
                m_RxEcuIdList[0].sContent = "";
                for (int i = 5; i < dwReadBytes.data-1; i++){
                    m_RxEcuIdList[0].sContent += (char) ucRxData[i];
                }
                String ss1 = "";
                for (int i = 0; i < dwReadBytes.data; i++) {
                    ss1 = ss1 + String.format("%02X ", ucRxData[i]);
                }
                Log.e(TAG, ss1);
            } else {
                m_RxEcuIdList[0].sContent = "--";
                Log.i(TAG, "get 读取VIN码命令  失败111");
            }
            id_item.put("dtc_status", m_RxEcuIdList[0].sName);
            id_item.put("context", m_RxEcuIdList[0].sContent + m_RxEcuIdList[0].sUnit);
            mlist.add(id_item);


            //读取ECU ID
            for (int i = 1; i < nEcuIdListSize; i++) {
                // Each pass sends 1A with the entry's identifier and overwrites that entry's
                // stored content.
                Map<String, Object> itemEcuId = new HashMap<String, Object>();
                //读取数据
                int nLid = m_RxEcuIdList[i].nLID;
                ucTxData[0] = (byte) 0x82;
                ucTxData[1] = (byte) 0x11;
                ucTxData[2] = (byte) 0xf1;
                ucTxData[3] = (byte) 0x1a;
                // Only the low byte of nLID is sent.
                ucTxData[4] = (byte) (nLid & 0xff);
                ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4]);
                if (0 == diagService.SendKLineDiagData(ucTxData, 6)) {
                    Log.i(TAG, "读取ECU ID命令 成功");
                } else {
                    Log.i(TAG, "读取ECU ID命令 失败");
                }
                // dwReadBytes is reused from the identification-number read; on a failed read its
                // value is whatever the service leaves there, and the hex log below walks that
                // many bytes.
                bRxOk = 0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT);
                if (bRxOk) {
                    Log.i(TAG, "RX 读取ECU ID命令  成功");
                } else {
                    Log.i(TAG, "RX 读取ECU ID命令 失败");

                }
                String ss = "ECU ID RX -> ";
                for (int j = 0; j < dwReadBytes.data; j++) {
                    ss += String.format("%02X ", ucRxData[j]);
                }
                Log.e(TAG, ss);
                if (bRxOk && 0x5a == ucRxData[3]) {
                    // Subtracts the five bytes before the data and the trailing checksum: a
                    // 12-byte reply carries 6 data bytes.
                    int nLen = dwReadBytes.data - 6; //去掉头部与校验和
                    m_RxEcuIdList[i].sContent = "";
                    if (CDiagEcuIdSignal.DT_ASCII == m_RxEcuIdList[i].nDataType)  //ASCII
                    {
                        for (int j = 0; j < nLen; j++) {
                            m_RxEcuIdList[i].sContent += (char) ucRxData[j + 5];
                        }
                        Log.e(TAG, "aa " + String.valueOf(nLen) + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent);
                    } else {
                        for (int j = 0; j < nLen; j++) {
                            // Each byte becomes an unsigned decimal of at least two digits: 0x0C
                            // gives "12" and 0xFF gives "255".
                            m_RxEcuIdList[i].sContent += String.format("%02d", ucRxData[j + 5] & 0xff);
                        }
                    }
                } else if (0x7f == ucRxData[4]) {
                    // Both fallbacks store "--"; only the log text differs.
                    m_RxEcuIdList[i].sContent = "--";
                    Log.e(TAG, "bb " + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent);
                } else {
                    m_RxEcuIdList[i].sContent = "--";
                    Log.e(TAG, "cc " + m_RxEcuIdList[i].sName + m_RxEcuIdList[i].sContent);
                }

                itemEcuId.put("dtc_status", m_RxEcuIdList[i].sName);
                itemEcuId.put("context", m_RxEcuIdList[i].sContent + m_RxEcuIdList[i].sUnit);
                mlist.add(itemEcuId);
            }


        }
        return mlist;
    }

    /*读取所有的数据*/
    @Override
    public synchronized List<String> ReadData() {
        // Stays empty when initialisation has not succeeded; otherwise one string per signal, in
        // table order, matching ReadDataTitle.
        List<String> list = new ArrayList<String>();
        if (m_bInitSuccess)  //初始化成功
        {
            /***开始读取所有数据***/
            for (int i = 0; i < nMntSigListSize; i++) {
                // Reading stops as soon as CMainControl.isReadData turns false, and null is
                // returned in place of the partial list.
                if(!CMainControl.isReadData) {
                    return null;
                }
                //读取数据
                int nLid = m_RxMntSigList[i].nLid;
                ucTxData[0] = (byte) 0x82;
                ucTxData[1] = (byte) 0x11;
                ucTxData[2] = (byte) 0xf1;
                ucTxData[3] = (byte) 0x21;
                ucTxData[4] = (byte) (nLid & 0xff);
                // Request 21 with the signal's identifier as one byte; signal identifiers run from
                // 1 to 19, as set in InitSetDiagData.
                ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4]);
                if (0 == diagService.SendKLineDiagData(ucTxData, 6)) {
                    //读取应答数据
                    VciInterger dwReadBytes = new VciInterger();
                    if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
                        String strResult = "--";
                        // Any reply code other than 0x61 shows "--" with the unit appended, so
                        // every pass still adds exactly one entry and the list keeps its
                        // alignment.
                        if (0x61 == ucRxData[3]) {
                            double dbResult = 0;
                            // Same layout as the identification reply: five leading bytes and a
                            // trailing checksum are excluded.
                            int nLen = dwReadBytes.data - 6;
                            if (CDiagMntSubSignal.TYPEENUM == m_RxMntSigList[i].SubSigList[0].nDataType) //枚举类型
                            {
                                //读取枚举
                                int index = ucRxData[5];
                                Log.v("TT", "key==========" + index);
                                // A key missing from enumValue yields null, which is replaced by a
                                // fixed unknown-state text below.
                                strResult = m_RxMntSigList[i].SubSigList[0].enumValue.get(index);
                                if (strResult == null) {  //枚举中不包含此键
                                    strResult = "未知状态";
                                }
                            } else {
                                //高字节在前，低字节在后
                                for (int j = 0; j < nLen; j++) {
                                    // Bytes are combined with the most significant first: 0x01
                                    // 0x2C gives 1*256 + 44 = 300.
                                    dbResult += (ucRxData[j + 5] & 0xff) * Math.pow(256, (nLen - 1 - j));
                                }

                                // Linear scaling follows: with factor 0.1 and offset -40, a raw
                                // value of 300 shows as "-10.0".
                                dbResult = dbResult * m_RxMntSigList[i].SubSigList[0].dbLinearFactor + m_RxMntSigList[i].SubSigList[0].dbLinearOffset;
                                strResult = String.format("%.1f", dbResult);
                            }
                        } else {
                            strResult = "--";
                        }
                        list.add(strResult + "  " + m_RxMntSigList[i].SubSigList[0].sUnit);
                    } else {
                        // A failed receive adds "--" without the unit.
                        list.add("--");
                    }
                } else {
                    Log.i(TAG, "TX ReadData 失败");
                    list.add("--");
                }
            }
        }
        return list;
    }

    /*清除故障码*/
    @Override
    public synchronized boolean ClearDtc() {
        // Stays false unless an 0x54 reply arrives, and when initialisation has not succeeded.
        boolean nRet = false;
        if (m_bInitSuccess) {
            // Three data bytes 14 FF 00; the checksum 0x98 is fixed and equals
            // 0x83+0x11+0xF1+0x14+0xFF+0x00 = 0x298 truncated to a byte, so it must be recomputed
            // if any byte here changes.
            ucTxData[0] = (byte) 0x83;
            ucTxData[1] = (byte) 0x11;
            ucTxData[2] = (byte) 0xf1;
            ucTxData[3] = (byte) 0x14;
            ucTxData[4] = (byte) 0xff;
            ucTxData[5] = (byte) 0x00;
            ucTxData[6] = (byte) 0x98;
            if (0 == diagService.SendKLineDiagData(ucTxData, 7)) {
                VciInterger dwReadBytes = new VciInterger();
                if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
                    // An 0x7F reply whose byte 5 is 0x78 means the ECU is still working, so one
                    // more reply is awaited; an 0x7F reply with any other byte 5 leaves the result
                    // false.
                    if (0x7f == ucRxData[3]) {
                        if (0x78 == ucRxData[5]) {
                            // Only one extra wait is made; a second 0x78 reply would also leave
                            // the result false.
                            if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
                                Log.i(TAG, "ReadDtc GetCanDiagData Success");
                                if (0x54 == ucRxData[3]) {
                                    nRet = true;
                                } else {
                                    Log.i(TAG, "应答 错误1");
                                }
                            } else {
                                Log.e(TAG, "ReadDtc GetCanDiagData Error");
                            }
                        }
                    } else {
                        // 0x54 is the request byte 0x14 plus 0x40.
                        if (0x54 == ucRxData[3]) {
                            nRet = true;
                        } else {
                            Log.i(TAG, "应答 错误2");
                        }
                    }

                } else {
                    Log.i(TAG, "RX ReadData 失败");
                }
            } else {
                Log.i(TAG, "TX ReadData 失败");
            }
        }
        return nRet;

    }

    /**
     * Reads stored trouble codes and returns them as display records; every failure path returns a
     * single record describing the error rather than an empty list.
     */
    @Override
    public synchronized List<CDtc> ReadDtc() {
        List<CDtc> list = new ArrayList<CDtc>();
        if (!m_bInitSuccess) {
            CDtc item = new CDtc();
            item.sDtcName = "读取错误";
            item.sDtcDes = "ECU未初始化";
            list.add(item);
        } else {
            // Four data bytes 18 00 FF 00; the fixed checksum 0x9D equals
            // 0x84+0x11+0xF1+0x18+0x00+0xFF+0x00 = 0x29D truncated to a byte.
            ucTxData[0] = (byte) 0x84;
            ucTxData[1] = (byte) 0x11;
            ucTxData[2] = (byte) 0xf1;
            ucTxData[3] = (byte) 0x18;
            ucTxData[4] = (byte) 0x00;
            ucTxData[5] = (byte) 0xff;
            ucTxData[6] = (byte) 0x00;
            ucTxData[7] = (byte) 0x9d;
            if (0 == diagService.SendKLineDiagData(ucTxData, 8)) {
                VciInterger dwReadBytes = new VciInterger();
                int nLen;
                if (0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)) {
                    int nAddDtc = 0;
                    if (0x58 == ucRxData[3]) {
                        // Byte 4 gives how many three-byte code records follow; a count of zero
                        // returns an empty list.
                        nLen = ucRxData[4];
                        for (int i = 0; i < nLen; i++) {
                            CDtc item = new CDtc();
                            m_RxDtcList[i] = new CDtc();
                            boolean nfind = false;
                            //得到DTC+2字节状态码
                            int nDtc = (ucRxData[3 * i + 5] & 0x3f) * 256 + (ucRxData[3 * i + 6] & 0xff);
                            String ss = String.format("%d     %d      %d", ucRxData[3 * i + 2], ucRxData[3 * i + 3], nDtc);
                            // Zero codes are skipped and do not advance nAddDtc, so the returned
                            // list and m_RxDtcList hold only nonzero codes.
                            if (nDtc != 0) {
                                // Linear search through the lookup table; the first matching entry
                                // supplies the name, description and advice.
                                for (int j = 0; j < nDtcListSize; j++) {
                                    if (nDtc == m_TotalDtcList[j].nDtc) {
                                        m_RxDtcList[nAddDtc].nDtc = m_TotalDtcList[j].nDtc;
                                        m_RxDtcList[nAddDtc].sDtcName = m_TotalDtcList[j].sDtcName;
                                        m_RxDtcList[nAddDtc].sDtcDes = m_TotalDtcList[j].sDtcDes;
                                        m_RxDtcList[nAddDtc].sAdviceDes = m_TotalDtcList[j].sAdviceDes;
                                        nfind = true;
                                        break;
                                    }
                                }
                                // Codes not found in the table are kept with a fixed unknown-fault
                                // name and "--" text.
                                if (!nfind) {
                                    //没有找到
                                    m_RxDtcList[nAddDtc].nDtc = nDtc;
                                    m_RxDtcList[nAddDtc].sDtcName = "未知故障";
                                    m_RxDtcList[nAddDtc].sDtcDes = "--";
                                    m_RxDtcList[nAddDtc].sAdviceDes = "--";
                                }

                                // The code is shown as "P" plus four hex digits: 0x0115 becomes
                                // "P0115".
                                String str = String.format("P%04X", m_RxDtcList[nAddDtc].nDtc);

                                item.sDtcName = m_RxDtcList[nAddDtc].sDtcName;
                                // In the returned record, the description field carries the
                                // formatted code string rather than the table's description text.
                                item.sDtcDes = str;
                                item.sAdviceDes = m_RxDtcList[nAddDtc].sAdviceDes;
                                list.add(item);

                                nAddDtc++;
                            }
                        }
                    } else {
                        CDtc item = new CDtc();
                        item.sDtcName = "读取错误";
                        item.sDtcDes = "错误的应答";
                        item.sAdviceDes = "请检查线路";
                        list.add(item);
                    }
                } else {
                    CDtc item = new CDtc();
                    item.sDtcName = "读取错误";
                    item.sDtcDes = "GetKDiagData Error";
                    item.sAdviceDes = "请检查线路";
                    list.add(item);
                }
            } else {
                Log.i(TAG, "TX ReadData 失败");
                CDtc item = new CDtc();
                item.sDtcName = "发送错误";
                item.sDtcDes = "SendKDiagData Error";
                item.sAdviceDes = "请检查线路";
                list.add(item);
            }
        }
        return list;
    }

    /*读取数据流名称，与ReadData的结果一一对应*/
    @Override
    public List<String> ReadDataTitle() {
        // Returns the display name of each measured value in the same order as ReadData; it needs
        // the tables built by InitService.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < nMntSigListSize; i++) {
            list.add(m_RxMntSigList[i].SubSigList[0].sName);
        }
        return list;
    }

    /*读取ECU编码（VIN码，21 B7）*/
    @Override
    public String ReadEcuCode() {
        // Repeats the identification-number request from ReadEcuId, but returns the text directly
        // and stores nothing.
        String sCode = "";
        if (!m_bInitSuccess) {
            sCode = "读取ECU编码错误";
        } else {
            ucTxData[0] = (byte) 0x82;
            ucTxData[1] = (byte) 0x11;
            ucTxData[2] = (byte) 0xf1;
            ucTxData[3] = (byte) 0x21;
            ucTxData[4] = (byte) 0xb7;
            ucTxData[5] = (byte) (ucTxData[0] + ucTxData[1] + ucTxData[2] + ucTxData[3] + ucTxData[4]);
            VciInterger dwReadBytes = new VciInterger();
            // The conditions short-circuit, so no reply is awaited when the send fails; any
            // failure gives the same error text.
            if (0 == diagService.SendKLineDiagData(ucTxData, 6)
                    && 0 == diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT)
                    && ucRxData[3] == (byte) 0x61) {
                // Copies data-6 bytes from index 5, so the length byte, address bytes, reply code,
                // byte 4 and checksum are left out.
                for (int j = 0; j < dwReadBytes.data - 6; j++) {
                    sCode += (char) ucRxData[j + 5];
                }
            } else {
                sCode = "读取ECU编码错误";
            }
        }
        return sCode;
    }

    /**
     * Fixed text; no exchange with the ECU is made.
     */
    @Override
    public String ReadEcuRunningTime() {
        return "此ECU不支持";
    }

    //断开VCI蓝牙连接
    @Override
    public void Exit() {
        // Closes the shared Bluetooth connection held by VciComServiceObj.gVciComSer, but only
        // once InitService has created diagService.
        if (null != diagService) {
            VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
        }
    }

    /*建立ECU ID、数据流和故障码表，大小为上面的常量*/
    private void InitSetDiagData() {
        // Called from InitService before any exchange; it creates fresh record objects, so each
        // initialisation discards earlier results.
        int i;
        for (i = 0; i < nEcuIdListSize; i++) m_RxEcuIdList[i] = new CDiagEcuIdSignal();
        for (i = 0; i < nMntSigListSize; i++) m_RxMntSigList[i] = new CDiagMntSignal();
        for (i = 0; i < nDtcListSize; i++) {
            m_TotalDtcList[i] = new CDtc();
            m_RxDtcList[i] = new CDtc();
        }

        //ECU ID：第0项VIN码用21 B7读取，其余用1A nLID读取，均为ASCII
        String[] idNames = {"VIN码", "ECU硬件号", "ECU软件号", "系统名称", "标定数据版本号"};
        // Entry 0's identifier is stored only for completeness, since the identification-number
        // requests hard-code 0xB7; entries 1 to 4 are sent as the 1A parameter.
        int[] idLids = {0xb7, 0x92, 0x94, 0x97, 0x9b};
        for (i = 0; i < nEcuIdListSize; i++) {
            m_RxEcuIdList[i].sName = idNames[i];
            m_RxEcuIdList[i].nLID = idLids[i];
            m_RxEcuIdList[i].nDataType = CDiagEcuIdSignal.DT_ASCII;
        }

        //数据流：每个LID一个信号（21 nLid），原始值高字节在前
        for (i = 0; i < nMntSigListSize; i++) {
            // Signal i is requested with identifier i+1 and uses only its first sub-signal, whose
            // scaling and unit fields are left as CDiagMntSignal sets them.
            m_RxMntSigList[i].nLid = i + 1;
            m_RxMntSigList[i].nSubSigCnt = 1;
            m_RxMntSigList[i].SubSigList[0].sName = "数据流" + (i + 1);
        }

        //故障码表：SAE J2012 通用故障码，其余项为0（不参与查找）
        int[] dtcCodes = {0x0115, 0x0190, 0x0335, 0x0340, 0x0560};
        String[] dtcNames = {"冷却液温度传感器电路故障", "共轨压力传感器电路故障", "曲轴位置传感器电路故障",
                "凸轮轴位置传感器电路故障", "系统电压故障"};
        // Only as many lookup entries as dtcCodes holds are filled, and each uses the one name
        // text for its name, description and advice.
        for (i = 0; i < dtcCodes.length; i++) {
            m_TotalDtcList[i].nDtc = dtcCodes[i];
            m_TotalDtcList[i].sDtcName = dtcNames[i];
            m_TotalDtcList[i].sDtcDes = dtcNames[i];
            m_TotalDtcList[i].sAdviceDes = dtcNames[i];
        }
    }
}
