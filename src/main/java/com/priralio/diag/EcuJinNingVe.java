/*
 * Drives one K-Line diagnostic session with an engine ECU through VciDiagProtocolService.
 * InitService builds the service on VciComServiceObj.gVciComSer and fills the identifier, signal
 * and fault tables through InitSetDiagData. It then runs the line initialisation and opens a
 * session, and sets m_bInitSuccess only when the ECU answers both. ReadEcuId, ReadData, ReadDtc,
 * ClearDtc and ReadEcuCode each build a frame in ucTxData, send it, read the reply into ucRxData
 * and decode it against those tables; while the flag is false they return an empty or error
 * result. ExitService sends the stop request and clears the flag, and Exit drops the VCI link. All
 * requests share the two 1024-byte buffers, and only ReadEcuId, ReadData and ReadDtc are
 * synchronized on the instance.
 */
package com.priralio.diag;

import android.util.Log;

import com.priralio.bluetooth.KLineConfig;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.bluetooth.VciDiagProtocolService;
import com.priralio.bluetooth.VciInterger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcuJinNingVe implements Ecu
{
    /**
     * Capacity of the fault lookup table, of the received-fault table and of the de-duplication
     * buffer in ReadDtc; at most this many distinct codes are kept from one read.
     */
    public static final int nDtcListSize = 100;
    /**
     * Length of m_RxMntSigList, and also the count ReadDataTitle uses when walking the sub-signals
     * of element 0, which InitSetDiagData fills with 21 entries; only element 0 of the array is
     * configured and read.
     */
    public static final int nMntSigListSize = 21;
    /**
     * Identifier slots: slot 0 is read with the 0x1A request and stays outside the returned list,
     * while slots 1 to 4 are read with the 0xB0 request carrying each slot's nLID byte.
     */
    public static final int nEcuIdListSize = 5;
    /**
     * Log tag shared by every message of this class.
     */
    public static final String TAG = "DiagService";

    //------------------------全局变量--------------------------------
    // 初始化失败表示ECU没有响应或者不支持诊断
    private boolean m_bInitSuccess = false;

    // dll用的发送数组
    public byte[] ucTxData = new byte[1024];

    // Dll使用的接收数组
    public byte[] ucRxData = new byte[1024];

    // 接收ECU 信息的列表值
    public CDiagEcuIdSignal m_RxEcuIdList[] = new CDiagEcuIdSignal[nEcuIdListSize];

    // 接收数据流
    public CDiagMntSignal[] m_RxMntSigList = new CDiagMntSignal[nMntSigListSize];

    // 接收的DTC个数
    public int nRxDtcCnt = 0;

    // 本ECU的总DTC故障列表
    private CDtc[] m_TotalDtcList = new CDtc[nDtcListSize];

    // 接收到的DTC列表
    public CDtc[] m_RxDtcList = new CDtc[nDtcListSize];

    /**
     * Null until InitService creates it, so InitService must run before any method that sends a
     * frame; Exit tests it before disconnecting.
     */
    VciDiagProtocolService diagService = null;

    //------------------------函数接口--------------------------------
    //初始化 每个诊断协议都需要重载 成功true 失败false
    public boolean InitService()
    {
        // Succeeds only after these steps in order: working mode accepted, K-Line start with the
        // init frame, a 0xC1 reply, a session request and a 0x50 reply. bRet starts true and any
        // failing step sets it false; m_bInitSuccess is set only on the final success.
        boolean bRet;
        // Wraps the global communication object, so every frame of this ECU travels over the link
        // held by VciComServiceObj.gVciComSer.
        diagService = new VciDiagProtocolService(VciComServiceObj.gVciComSer);
        // Must precede any decode: the table arrays hold nulls until InitSetDiagData allocates
        // their elements, and each call resets received texts to their defaults.
        InitSetDiagData();
        bRet = true;
        // Stops any K-Line session still running before reconfiguring; the result is only logged,
        // so a failure here does not end initialisation.
        if(diagService.StopKLineDiagnose()==0) Log.i(TAG,"StopKLineDiagnose 成功");
        else Log.e(TAG,"StopKLineDiagnose 错误");
        // Working mode 2 must return 0 before the K-Line parameters are sent; any other return
        // ends InitService with false and no frames sent.
        int nRet = diagService.SetWorkingMode((byte)2);
        
        if(nRet==0)
        {
            Log.i(TAG,"KLine SetWorkingMode 成功");
            // Line timing for the session as the field names give it: 10400 baud, up to 20 ms
            // between ECU bytes, 1000 ms for an ECU answer, 5000 ms before a new tester request.
            KLineConfig kk = new KLineConfig();
            kk.initMode = 0x1f;
            kk.workingMode = 0;
            kk.baudRate = 10400;
            kk.Tester_InterByteTime_ms = 0;
            kk.ECU_MaxInterByteTime_ms = 20;
            kk.ECU_MaxResponseTime_ms = 1000;
            kk.Tester_MaxNewRequestTime_ms = 5000;
            // Frame layout used by every request here: format byte, the fixed bytes 0x11 and 0xF1,
            // the data bytes, then a one-byte checksum. With format 0x81 the single data byte is
            // 0x81.
            kk.init_frame[0] = (byte)0x81;
            kk.init_frame[1] = (byte)0x11;
            kk.init_frame[2] = (byte)0xf1;
            kk.init_frame[3] = (byte)0x81;
            kk.init_frame[4] = 0;
            // Checksum is the low eight bits of the sum of the first four bytes:
            // 0x81+0x11+0xF1+0x81 = 0x204, stored as 0x04. The byte compound += narrows after each
            // add, which keeps the same low eight bits.
            for(int i=0;i<4;i++) kk.init_frame[4] += kk.init_frame[i];
            if(diagService.StartKLineDiagnose(kk)==0)
            {
                Log.i(TAG,"StartKLineDiagnose 成功");
                // Receives the byte count of each reply; the same object serves the session reply
                // below.
                VciInterger dwReadBytes = new VciInterger();
    
                // Reads the ECU answer to the initialisation into ucRxData, overwriting whatever
                // an earlier exchange left there.
                if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)==0)
                {
                    Log.i(TAG,"get StartKLineDiagnose 成功");
                    // The reply's service byte sits at index 4 and a positive answer is the
                    // request byte plus 0x40, here 0x81 + 0x40 = 0xC1; every decoder in this class
                    // reads index 4 the same way.
                    if(ucRxData[4] == (byte)0xc1)
                    {
                        Log.i(TAG,"get StartKLineDiagnose 成功 111");
                        // Session request with format 0x82, whose low bits match its two data
                        // bytes 0x10 and 0x81; frames here either carry the count this way (0x81,
                        // 0x82) or use 0x80 and put the count in byte 3.
                        ucTxData[0] = (byte)0x82;
                        ucTxData[1] = (byte)0x11;
                        ucTxData[2] = (byte)0xf1;
                        ucTxData[3] = (byte)0x10;
                        ucTxData[4] = (byte)0x81;
                        ucTxData[5] = 0;
                        // Checksum example: 0x82+0x11+0xF1+0x10+0x81 = 0x215, so ucTxData[5] ends
                        // as 0x15.
                        for(int i=0;i<5;i++) ucTxData[5] += ucTxData[i];
                        if(diagService.SendKLineDiagData(ucTxData, 6) == 0)
                        {
                            Log.i(TAG, "开始KLine诊断请求成功");
                            if (diagService.GetKLineDiagData(ucRxData, dwReadBytes, TIME_OUT) == 0)
                            {
                                Log.i(TAG, "RX 开始诊断应答成功");
                                // 0x50 is 0x10 + 0x40, the positive answer to the session request.
                                if (ucRxData[4] == 0x50)
                                {
                                    Log.i(TAG, "get 开始诊断  成功 111");
                                    // The only place the flag becomes true; every read and clear
                                    // method tests it before sending anything.
                                    m_bInitSuccess = true;
                                }
                                else
                                {
                                    Log.e(TAG, "get 开始诊断  失败111");
                                    bRet = false;
                                }
                            } else
                            { //执行诊断部分失败
                                Log.e(TAG, "RX 开始诊断应答失败");
                                bRet = false;
                            }
                        }
                        else
                        {
                            Log.i(TAG, "开始KLine诊断请求失败");
                            bRet = false;
                        }
                    }
                    else
                    {
                        Log.i(TAG,"get StartKLineDiagnose 失败111");
                        bRet = false;
                    }
                }
                else
                {
                    Log.e(TAG,"get StartKLineDiagnose 失败");
                    bRet = false;
                }
            }
            else
            {
                Log.e(TAG,"StartKLineDiagnose 失败");
                bRet = false;
            }
        }
        else
        {
            Log.e(TAG,"KLine SetWorkingMode 错误");
            bRet = false;
        }
        return bRet;
    }

    //退出诊断 成功true 失败false
    public boolean ExitService()
    {
        // Returns true only when the reply carries 0xC2 (0x82 + 0x40). The flag is cleared first,
        // so the read and clear methods refuse work from here on even when the ECU gives no
        // answer.
        boolean bRet=false;
        int i;
        m_bInitSuccess = false;
        byte specByte = (byte)0x82;
        ucTxData[0] = (byte)0x81;
        ucTxData[1] = (byte)0x11;
        ucTxData[2] = (byte)0xf1;
        ucTxData[3] = specByte;
        ucTxData[4] = 0;
        // Stop request: format 0x81 with the single data byte 0x82; 0x81+0x11+0xF1+0x82 = 0x205,
        // so the checksum is 0x05.
        for(i=0;i<4;i++) ucTxData[4] += ucTxData[i];
        if(diagService.SendKLineDiagData(ucTxData,5)==0)
            Log.i(TAG,"终止通信流程 成功");
        else
            Log.i(TAG,"终止通信流程 失败");
        VciInterger dwReadBytes = new VciInterger();
        // Waits a fixed 5000 ms instead of TIME_OUT; a failed send or receive is only logged and
        // the steps below still run.
        if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,5000)==0)
            Log.i(TAG,"RX 终止通信流程  成功");
        else
            Log.i(TAG,"RX 终止通信流程 失败");
        if(ucRxData[4] == (byte)0xc2)
        {
            bRet = true;
            Log.i(TAG,"get 终止通信流程  成功 111");
        }
        else
            Log.i(TAG,"get 终止通信流程  失败111");
        // The K-Line session is stopped whatever the ECU answered, so the VCI side ends idle even
        // when bRet is false.
        if(diagService.StopKLineDiagnose()==0) Log.i(TAG,"StopKLineDiagnose 成功");
        else Log.e(TAG,"StopKLineDiagnose 错误");
        return bRet;
    }

    //读取ECU Id
    synchronized public List<Map<String, Object>> ReadEcuId()
    {
        // Returns one map per identifier slot 1 to 4, keyed "dtc_status" for the name and
        // "context" for value plus unit. The VIN read first is stored only in m_RxEcuIdList[0] and
        // is not added to the list, and an uninitialised ECU yields an empty list.
        List<Map<String,Object>> EcuIdItemsList = new ArrayList<Map<String,Object>>();
        Map<String, Object> EcuIdItem;

        if(m_bInitSuccess)
        {
            int i,j;

            // 读取VIN码
            ucTxData[0] = (byte)0x82;
            ucTxData[1] = (byte)0x11;
            ucTxData[2] = (byte)0xf1;
            ucTxData[3] = 0x1a;
            ucTxData[4] = (byte)0x90;
            // The sum promotes the signed bytes to int and the cast keeps the low eight bits,
            // equal to the unsigned sum mod 256: 0x82+0x11+0xF1+0x1A+0x90 = 0x22E, checksum 0x2E.
            ucTxData[5] = (byte)(ucTxData[0]+ucTxData[1]+ucTxData[2]+ucTxData[3]+ucTxData[4]);
            if(diagService.SendKLineDiagData(ucTxData,6)==0) Log.i(TAG,"读取VIN码命令 成功");
            else Log.i(TAG,"读取VIN码命令 失败");
            VciInterger dwReadBytes = new VciInterger();
            if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)==0)
                Log.i(TAG,"RX 读取VIN码命令  成功");
            else Log.i(TAG,"RX 读取VIN码命令 失败");
            // 0x5A is 0x1A + 0x40. The payload starts at index 6, after the four header bytes, the
            // service byte and one more byte; the last received byte is the checksum, so
            // dwReadBytes.data - 7 characters are taken, and a 24-byte reply yields 17.
            if(ucRxData[4] == (byte)0x5A)
            {
                Log.i(TAG,"get 读取VIN码命令  成功 111");
                m_RxEcuIdList[0].sContent = "";
                // Each byte is cast straight to char, so a byte above 0x7F sign-extends to a
                // character near the top of the 16-bit range.
                for(j=0;j<dwReadBytes.data-7;j++)
                    m_RxEcuIdList[0].sContent += (char)ucRxData[j+6];
                String sContent = "";
                // Hex dump of the whole reply for the log; it does not affect the stored value.
                for(j=0;j<dwReadBytes.data;j++) sContent += String.format("%02X ", ucRxData[j]);
                Log.e(TAG,sContent);
            }
            else
            {
                m_RxEcuIdList[0].sContent = "--";
                Log.i(TAG,"get 读取VIN码命令  失败111");
            }

            // 从第1项开始，因为第0项是VIN码
            for (i = 1; i < nEcuIdListSize; i++)
            {
                // 清空数据列表
                EcuIdItem = new HashMap<String, Object>();
                // Per-slot request: format 0x82 with data bytes 0xB0 and the slot's identifier
                // byte; the positive answer tested below is 0xF0, that is 0xB0 + 0x40.
                ucTxData[0] = (byte)0x82;
                ucTxData[1] = (byte)0x11;
                ucTxData[2] = (byte)0xf1;
                ucTxData[3] = (byte)0xb0;
                // nLID comes from the table set in InitSetDiagData, 0x50 to 0x53 for slots 1 to 4;
                // only its low eight bits are sent.
                int nLID = m_RxEcuIdList[i].nLID;
                ucTxData[4] = (byte)(nLID&0xff);
                ucTxData[5] = (byte)(ucTxData[0]+ucTxData[1]+ucTxData[2]+ucTxData[3]+ucTxData[4]);
                if(diagService.SendKLineDiagData(ucTxData,6)==0) Log.i(TAG,"读取ECU ID命令 成功");
                else Log.i(TAG,"读取ECU ID命令 失败");
                // The receive result is kept so the positive branch needs both a good read and the
                // 0xF0 byte; the negative branch and any other reply give the same "--" value.
                boolean bRxOk = diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)==0;
                if(bRxOk)
                    Log.i(TAG,"RX 读取ECU ID命令  成功");
                else Log.i(TAG,"RX 读取ECU ID命令 失败");
                String sContent = "ECU ID RX -> ";
                for(j=0;j<dwReadBytes.data;j++) sContent += String.format("%02X ", ucRxData[j]);
                Log.e(TAG,sContent);
                if(bRxOk && (byte)0xf0 == ucRxData[4]) //如果收到肯定响应
                {
                    // 获取返回的数据有多少个字节
                    int nDataByteLen = dwReadBytes.data - 7;

                    // 根据不同的W_FMT 进行数据转换
                    // ASCII W_FMT
                    m_RxEcuIdList[i].sContent = "";
                    // Same length rule as the VIN: dwReadBytes.data - 7 payload bytes from index
                    // 6, so a 13-byte reply gives six characters.
                    if (CDiagEcuIdSignal.DT_ASCII == m_RxEcuIdList[i].nDataType)     // ASCII
                    {
                        for (j = 0; j < nDataByteLen; j++)
                        {
                            m_RxEcuIdList[i].sContent += (char)ucRxData[j+6];
                        }
                        Log.e(TAG,"aa "+String.valueOf(nDataByteLen)+m_RxEcuIdList[i].sName+m_RxEcuIdList[i].sContent);
                    }
                    else
                    {
                        // Taken only when a slot's nDataType is not DT_ASCII, and every slot set
                        // in InitSetDiagData is DT_ASCII. Each byte prints unsigned with at least
                        // two digits, 0x07 as "07" and 0xC8 as "200", with no separators.
                        for (j = 0; j < nDataByteLen; j++)
                        {
                            m_RxEcuIdList[i].sContent += String.format("%02d", ucRxData[j+6] & 0xFF);
                        }
                    }
                }
                else if((byte)0x7f == ucRxData[4]) //如果收到否定响应
                {
                    m_RxEcuIdList[i].sContent = "--";
                    Log.e(TAG,"bb "+m_RxEcuIdList[i].sName+m_RxEcuIdList[i].sContent);
                }
                else
                {
                    m_RxEcuIdList[i].sContent = "--";
                    Log.e(TAG,"cc "+m_RxEcuIdList[i].sName+m_RxEcuIdList[i].sContent);
                }
                // The unit is appended right after the value with no space; every unit set in
                // InitSetDiagData is empty, so the value appears alone.
                EcuIdItem.put("dtc_status", m_RxEcuIdList[i].sName);
                EcuIdItem.put("context", m_RxEcuIdList[i].sContent + m_RxEcuIdList[i].sUnit);
                EcuIdItemsList.add(EcuIdItem);
            }
        }
        return EcuIdItemsList;
	}

    //读取数据流
    synchronized public List<String> ReadData()
    {
        // Sends one fixed request and splits the reply into 21 strings in sub-signal order. An
        // uninitialised ECU, a failed send, a failed receive or a negative reply each give an
        // empty list.
        List<String> dataItemsList = new ArrayList<String>();

        if(m_bInitSuccess)
        {
            String dataItem;

            // Format 0x80 puts the data count, two, in byte 3; the data bytes are 0x21 and 0xFE,
            // the nLid of m_RxMntSigList[0]. Checksum: 0x80+0x11+0xF1+0x02+0x21+0xFE = 0x2A3,
            // stored as 0xA3.
            ucTxData[0] = (byte)0x80;
            ucTxData[1] = (byte)0x11;
            ucTxData[2] = (byte)0xf1;
            ucTxData[3] = 0x02;
            ucTxData[4] = 0x21;
            ucTxData[5] = (byte)0xfe;
            ucTxData[6] = (byte)(ucTxData[0]+ucTxData[1]+ucTxData[2]+
                       ucTxData[3]+ucTxData[4]+ucTxData[5]);
            if(diagService.SendKLineDiagData(ucTxData,7)==0)
            {
                Log.i(TAG,"读取数据流 成功");
                VciInterger dwReadBytes = new VciInterger();
                if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)==0)
                {
                    Log.i(TAG,"RX 数据流 成功");
                    // Byte positions are fixed in the code below; nBitOffset and nBitLength from
                    // the table are not read here, so moving a signal needs these indices changed.
                    double dbValue;
                    String sContent = "ECU DATA RX -> ";
                    for(int t=0;t<dwReadBytes.data;t++) sContent += String.format("%02X ", ucRxData[t]);
                    Log.e(TAG,sContent);
                    // 0x61 is 0x21 + 0x40; any reply byte other than 0x7F, expected or not, is
                    // decoded with the same fixed layout.
                    if((byte)0x61 == ucRxData[4]) //如果收到肯定响应
                    {
                        dbValue = (ucRxData[6] & 0xff);
                    }
                    else if((byte)0x7f == ucRxData[4]) //如果收到否定响应
                    {
                        return dataItemsList;
                    }
                    else
                    {
                        dbValue = (ucRxData[6] & 0xff);
                    }
                    // Scaling is raw * dbLinearFactor + dbLinearOffset from the table: a coolant
                    // byte of 0x5A (90) gives 90 * 1.00 - 40.00 = 50.00 ℃.
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[0].dbLinearFactor+m_RxMntSigList[0].SubSigList[0].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[0].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[0].sContent+"  "+m_RxMntSigList[0].SubSigList[0].sUnit;
                    dataItemsList.add(dataItem);

                    // Two-byte values are read high byte first: speed bytes 0x0C 0x80 give 3200,
                    // times 0.25 is 800.00 rpm.
                    dbValue = 256*(ucRxData[7]&0xff)+(ucRxData[8]&0xff);
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[1].dbLinearFactor+m_RxMntSigList[0].SubSigList[1].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[1].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[1].sContent+"  "+m_RxMntSigList[0].SubSigList[1].sUnit;
                    dataItemsList.add(dataItem);

                    dbValue = 256*(ucRxData[9]&0xff)+(ucRxData[10]&0xff);
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[2].dbLinearFactor+m_RxMntSigList[0].SubSigList[2].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[2].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[2].sContent+"  "+m_RxMntSigList[0].SubSigList[2].sUnit;
                    dataItemsList.add(dataItem);

                    dbValue = 256*(ucRxData[11]&0xff)+(ucRxData[12]&0xff);
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[3].dbLinearFactor+m_RxMntSigList[0].SubSigList[3].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[3].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[3].sContent+"  "+m_RxMntSigList[0].SubSigList[3].sUnit;
                    dataItemsList.add(dataItem);

                    dbValue = 256*(ucRxData[13]&0xff)+(ucRxData[14]&0xff);
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[4].dbLinearFactor+m_RxMntSigList[0].SubSigList[4].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[4].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[4].sContent+"  "+m_RxMntSigList[0].SubSigList[4].sUnit;
                    dataItemsList.add(dataItem);

                    // Byte 15 carries the states of sub-signals 5 to 12, bit 0 to bit 7 in order;
                    // sub-signal 5 shows the fixed reserved text whatever bit 0 holds.
                    int n = ucRxData[15]&0x01;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[5].dbLinearFactor+m_RxMntSigList[0].SubSigList[5].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[5].sContent = "保留";
                    dataItem = m_RxMntSigList[0].SubSigList[5].sContent+"  "+m_RxMntSigList[0].SubSigList[5].sUnit;
                    dataItemsList.add(dataItem);

                    n = ucRxData[15]&0x02;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[6].dbLinearFactor+m_RxMntSigList[0].SubSigList[6].dbLinearOffset;
                    // n keeps the masked bit unshifted, for example 0x02 or 0, so it is tested
                    // with n > 0 rather than against 1.
                    m_RxMntSigList[0].SubSigList[6].sContent = (n>0)?"报警":"正常";
                    dataItem = m_RxMntSigList[0].SubSigList[6].sContent+"  "+m_RxMntSigList[0].SubSigList[6].sUnit;
                    dataItemsList.add(dataItem);

                    n = ucRxData[15]&0x04;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[7].dbLinearFactor+m_RxMntSigList[0].SubSigList[7].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[7].sContent = (n>0)?"报警":"正常";
                    // From here through sub-signal 12 only the state text is added, without the
                    // two-space gap and unit used by the numeric values.
                    dataItem = m_RxMntSigList[0].SubSigList[7].sContent;
                    dataItemsList.add(dataItem);

                    n = ucRxData[15]&0x08;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[8].dbLinearFactor+m_RxMntSigList[0].SubSigList[8].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[8].sContent = (n>0)?"预热":"不预热";
                    dataItem = m_RxMntSigList[0].SubSigList[8].sContent;
                    dataItemsList.add(dataItem);

                    n = ucRxData[15]&0x10;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[9].dbLinearFactor+m_RxMntSigList[0].SubSigList[9].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[9].sContent = (n>0)?"打开":"关闭";
                    dataItem = m_RxMntSigList[0].SubSigList[9].sContent;
                    dataItemsList.add(dataItem);

                    n = ucRxData[15]&0x20;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[10].dbLinearFactor+m_RxMntSigList[0].SubSigList[10].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[10].sContent = (n>0)?"打开":"关闭";
                    dataItem = m_RxMntSigList[0].SubSigList[10].sContent;
                    dataItemsList.add(dataItem);

                    n = ucRxData[15]&0x40;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[11].dbLinearFactor+m_RxMntSigList[0].SubSigList[11].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[11].sContent = (n>0)?"打开":"关闭";
                    dataItem = m_RxMntSigList[0].SubSigList[11].sContent;
                    dataItemsList.add(dataItem);

                    n = ucRxData[15]&0x80;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[12].dbLinearFactor+m_RxMntSigList[0].SubSigList[12].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[12].sContent = (n>0)?"打开":"关闭";
                    dataItem = m_RxMntSigList[0].SubSigList[12].sContent;
                    dataItemsList.add(dataItem);

                    // One-byte values at indices 16 and 17: 0x32 (50) times 0.10 gives 5.00 mm.
                    dbValue = ucRxData[16]&0xff;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[13].dbLinearFactor+m_RxMntSigList[0].SubSigList[13].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[13].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[13].sContent+"  "+m_RxMntSigList[0].SubSigList[13].sUnit;
                    dataItemsList.add(dataItem);

                    dbValue = ucRxData[17]&0xff;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[14].dbLinearFactor+m_RxMntSigList[0].SubSigList[14].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[14].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[14].sContent+"  "+m_RxMntSigList[0].SubSigList[14].sUnit;
                    dataItemsList.add(dataItem);

                    // Sub-signal 15 takes two bytes, 18 and 19, which is why the next value starts
                    // at index 20; 0x1F40 (8000) times 0.01 gives 80.00 %.
                    dbValue = 256*(ucRxData[18]&0xff)+(ucRxData[19]&0xff);
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[15].dbLinearFactor+m_RxMntSigList[0].SubSigList[15].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[15].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[15].sContent+"  "+m_RxMntSigList[0].SubSigList[15].sUnit;
                    dataItemsList.add(dataItem);

                    dbValue = ucRxData[20]&0xff;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[16].dbLinearFactor+m_RxMntSigList[0].SubSigList[16].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[16].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[16].sContent+"  "+m_RxMntSigList[0].SubSigList[16].sUnit;
                    dataItemsList.add(dataItem);

                    dbValue = ucRxData[21]&0xff;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[17].dbLinearFactor+m_RxMntSigList[0].SubSigList[17].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[17].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[17].sContent+"  "+m_RxMntSigList[0].SubSigList[17].sUnit;
                    dataItemsList.add(dataItem);

                    dbValue = 256*(ucRxData[22]&0xff)+(ucRxData[23]&0xff);
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[18].dbLinearFactor+m_RxMntSigList[0].SubSigList[18].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[18].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[18].sContent+"  "+m_RxMntSigList[0].SubSigList[18].sUnit;
                    dataItemsList.add(dataItem);

                    dbValue = 256*(ucRxData[24]&0xff)+(ucRxData[25]&0xff);
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[19].dbLinearFactor+m_RxMntSigList[0].SubSigList[19].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[19].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[19].sContent+"  "+m_RxMntSigList[0].SubSigList[19].sUnit;
                    dataItemsList.add(dataItem);

                    // The last value at index 26 uses the same -40 offset as coolant: 0x6E (110)
                    // gives 70.00 ℃. A reply shorter than 27 bytes leaves earlier buffer contents
                    // in the unread positions, and these are decoded just the same.
                    dbValue = ucRxData[26]&0xff;
                    dbValue = dbValue * m_RxMntSigList[0].SubSigList[20].dbLinearFactor+m_RxMntSigList[0].SubSigList[20].dbLinearOffset;
                    m_RxMntSigList[0].SubSigList[20].sContent = String.format("%.2f",dbValue);
                    dataItem = m_RxMntSigList[0].SubSigList[20].sContent+"  "+m_RxMntSigList[0].SubSigList[20].sUnit;
                    dataItemsList.add(dataItem);
                }
                else
                    Log.i(TAG,"RX 读数据流 失败");
            }
            else
                Log.i(TAG,"读取数据流失败");
		}
        return dataItemsList;
	}

    // 读取DTC

    synchronized public List<CDtc> ReadDtc()
    {
        // Merges the codes of two requests, 0x18 with 0x11 and then with 0x02, into one list
        // without zeros or repeats, and names each from m_TotalDtcList. Failed steps add a single
        // read-error entry; a 0x7F reply to either request returns null instead of a list, so
        // callers must handle null.
        List<CDtc> DtcList = new ArrayList<CDtc>();

        if(!m_bInitSuccess)
        {
            CDtc dtc = new CDtc();
            dtc.sDtcName="读取错误";
            dtc.sDtcDes="ECU未初始化";
            DtcList.add(dtc);
        }
        else
        {
            ucTxData[0] = (byte)0x80;
            ucTxData[1] = (byte)0x11;
            ucTxData[2] = (byte)0xf1;
            ucTxData[3] = (byte)0x04;
            ucTxData[4] = 0x18;
            ucTxData[5] = (byte)0x11;
            ucTxData[6] = (byte)0xff;
            ucTxData[7] = (byte)0xff;
            // The eight bytes 0x80 0x11 0xF1 0x04 0x18 0x11 0xFF 0xFF sum to 0x3AD, checksum 0xAD;
            // the second request, with 0x02 in byte 5, sums to 0x39E and stores 0x9E.
            ucTxData[8] = (byte)(ucTxData[0]+ucTxData[1]+ucTxData[2]+ucTxData[3]+ucTxData[4]+ucTxData[5]+ucTxData[6]+ucTxData[7]);
            if(diagService.SendKLineDiagData(ucTxData,9)==0)
            {
                Log.i(TAG,"读取DTC 成功");
                VciInterger dwReadBytes = new VciInterger();
                if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)==0)
                {
                    Log.i(TAG,"RX 读取DTC 成功");
                    String sContent = "ECU DTC RX -> ";
                    for(int j=0;j<dwReadBytes.data;j++) sContent += String.format("%02X ", ucRxData[j]);
                    Log.e(TAG,sContent);
                    int i;
                    int nDtcCnt = 0;
                    int nDtc;
                    // 已收集的不重复DTC个数
                    int index = 0;
                    // Holds the distinct nonzero codes from both replies; index counts them and is
                    // not reset between the two requests, which is how the second reply's codes
                    // join the first.
                    int nDtcBuf[] = new int[nDtcListSize];
                    if((byte)0x58 == ucRxData[4]) //如果收到肯定响应
                    {
                        // Byte 5 is the code count; each code then takes three bytes from index 6,
                        // two code bytes and a third byte that is not read.
                        nDtcCnt = ucRxData[5];
                        // The bound 7 + i*3 < ucRxData.length keeps both code-byte reads inside
                        // the 1024-byte buffer even when the count exceeds what arrived.
                        for(i=0; i< nDtcCnt && 7+i*3 < ucRxData.length; i++)
                        {
                            // Codes are read high byte first: bytes 0x03 0x20 give 0x0320. For i =
                            // 1 the bytes are at indices 9 and 10.
                            nDtc = (ucRxData[6+i*3]&0xff)*256+(ucRxData[7+i*3]&0xff);
                            // Zero codes are skipped, which also keeps the zero-filled tail of
                            // m_TotalDtcList from matching during lookup.
                            if(nDtc==0) continue;
                            boolean bFind = false;
                            // Linear search over the codes collected so far, so a code repeated
                            // within one reply or across both replies is kept once.
                            for(int j=0; j<index; j++)
                            {
                                if (nDtc == nDtcBuf[j])
                                {
                                    bFind = true;
                                    break;
                                }
                            }
                            // Past nDtcListSize distinct codes, new ones are dropped so the buffer
                            // never overflows.
                            if (!bFind && index < nDtcListSize)
                            {
                                nDtcBuf[index] = nDtc;
                                index++;
                            }
                        }
                    }
                    else if((byte)0x7f == ucRxData[4]) //如果收到否定响应
                    {
                        // Negative reply: returns null rather than an empty list, and the second
                        // request is not sent.
                        return null;
                    }
                    // Any first reply byte other than 0x58 or 0x7F falls through with no codes
                    // added, and the second request is still sent.
                    ucTxData[0] = (byte)0x80;
                    ucTxData[1] = (byte)0x11;
                    ucTxData[2] = (byte)0xf1;
                    ucTxData[3] = (byte)0x04;
                    ucTxData[4] = 0x18;
                    ucTxData[5] = (byte)0x02;
                    ucTxData[6] = (byte)0xff;
                    ucTxData[7] = (byte)0xff;
                    ucTxData[8] = (byte)(ucTxData[0]+ucTxData[1]+ucTxData[2]+ucTxData[3]+ucTxData[4]+ucTxData[5]+ucTxData[6]+ucTxData[7]);
                    if(diagService.SendKLineDiagData(ucTxData,9)==0)
                    {
                        Log.i(TAG,"读取DTC 成功");
                        if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)==0)
                        {
                            Log.i(TAG,"RX 读取DTC 成功");
                            if((byte)0x58 == ucRxData[4]) //如果收到肯定响应
                            {
                                nDtcCnt = ucRxData[5];
                                for(i=0; i< nDtcCnt && 7+i*3 < ucRxData.length; i++)
                                {
                                    nDtc = (ucRxData[6+i*3]&0xff)*256+(ucRxData[7+i*3]&0xff);
                                    if(nDtc==0) continue;
                                    boolean bFind = false;
                                    for(int j=0; j<index; j++)
                                    {
                                        if (nDtc == nDtcBuf[j])
                                        {
                                            bFind = true;
                                            break;
                                        }
                                    }
                                    if(!bFind && index < nDtcListSize)
                                    {
                                        nDtcBuf[index] = nDtc;
                                        index++;
                                    }
                                }
                            }
                            else if((byte)0x7f == ucRxData[4]) //如果收到否定响应
                            {
                                return null;
                            }
                            // nRxDtcCnt records the distinct count of this read; from here index
                            // is reused as the write position in m_RxDtcList.
                            nRxDtcCnt = index;
                            index = 0;
                            for(i=0; i<nRxDtcCnt; i++)
                            {
                                CDtc dtc = new CDtc();
                                nDtc = nDtcBuf[i];
                                boolean bFind=false;
                                // Scans all 100 slots; unused slots hold nDtc 0, which cannot
                                // match because zero codes never reach nDtcBuf.
                                for(int j=0; j<nDtcListSize; j++)
                                {
                                    // On a match the name, description and advice are copied from
                                    // the lookup table into the shared received-fault slot.
                                    if(nDtc == m_TotalDtcList[j].nDtc)
                                    {
                                        // 查找成功
                                        m_RxDtcList[index].nDtc = m_TotalDtcList[j].nDtc;
                                        m_RxDtcList[index].sDtcName = m_TotalDtcList[j].sDtcName;
                                        m_RxDtcList[index].sDtcDes = m_TotalDtcList[j].sDtcDes;
                                        m_RxDtcList[index].sAdviceDes = m_TotalDtcList[j].sAdviceDes;
                                        bFind=true;
                                        break;
                                    }
                                }
                                // Codes missing from the table get the unknown-fault name and "--"
                                // texts, so each distinct code still yields one entry.
                                if(!bFind) // 需要自己构造一个未知故障
                                {
                                    m_RxDtcList[index].nDtc = nDtc;
                                    m_RxDtcList[index].sDtcName = "未知故障";
                                    m_RxDtcList[index].sDtcDes = "--";
                                    m_RxDtcList[index].sAdviceDes = "--";
                                }
                                // Every listed code is marked as a current fault; the third byte
                                // of each code is not read, so no other status is set.
                                m_RxDtcList[index].sDtcStatus = "当前故障";
                                // i and index advance together in this loop, so m_RxDtcList[i] is
                                // the slot just filled. The code prints as P plus four hex digits,
                                // so 0x0320 becomes "P0320".
                                sContent = String.format("P%04X", m_RxDtcList[i].nDtc);
                                dtc.sDtcName=m_RxDtcList[index].sDtcName;
                                // The returned entry carries the formatted code in sDtcDes, not
                                // the table description, which stays only in m_RxDtcList.
                                dtc.sDtcDes=sContent;
                                dtc.sAdviceDes=m_RxDtcList[index].sAdviceDes;
                                DtcList.add(dtc);
                                index++;
                            }
                        }
                        else
                        {
                            CDtc dtc = new CDtc();
                            dtc.sDtcName="读取错误";
                            dtc.sDtcDes="读取DTC 失败";
                            DtcList.add(dtc);
                        }
                    }
                    else
                    {
                        CDtc dtc = new CDtc();
                        dtc.sDtcName="读取错误";
                        dtc.sDtcDes="读取DTC 失败";
                        DtcList.add(dtc);
                    }
                }
                else
                {
                    CDtc dtc = new CDtc();
                    dtc.sDtcName="读取错误";
                    dtc.sDtcDes="读取DTC 失败";
                    DtcList.add(dtc);
                }
            }
            else
            {
                CDtc dtc = new CDtc();
                dtc.sDtcName="读取错误";
                dtc.sDtcDes="读取DTC 失败";
                DtcList.add(dtc);
            }
        }
        return DtcList;
    }

    //清除DTC 成功true 失败false
    public boolean ClearDtc()
    {
        // Returns true only when the reply carries 0x54 (0x14 + 0x40). A failed send is only
        // logged and the receive is still tried; a failed receive or any other reply byte leaves
        // false.
        boolean bRet=false;
        if(m_bInitSuccess)
        {
		    // Format 0x80 with three data bytes 0x14, 0xFF, 0xFF; the seven bytes sum to 0x397, so
		    // the checksum is 0x97.
		    ucTxData[0] = (byte)0x80;
            ucTxData[1] = (byte)0x11;
            ucTxData[2] = (byte)0xf1;
            ucTxData[3] = (byte)0x03;
            ucTxData[4] = 0x14;
            ucTxData[5] = (byte)0xff;
            ucTxData[6] = (byte)0xff;
            ucTxData[7] = (byte)(ucTxData[0]+ucTxData[1]+ucTxData[2]+ucTxData[3]+ucTxData[4]+ucTxData[5]+ucTxData[6]);
            if(diagService.SendKLineDiagData(ucTxData,8)==0)
                Log.i(TAG,"读取VIN码命令 成功");
            else
                Log.i(TAG,"读取VIN码命令 失败");
            VciInterger dwReadBytes = new VciInterger();
            if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)==0)
            {
                Log.i(TAG,"RX 读取VIN码命令  成功");
                if(ucRxData[4] == (byte)0x54)
                {
                    bRet = true;
                }
                else if(ucRxData[4] == (byte)0x7f)
                {
                    bRet = false;
                }
            }
            else
                Log.i(TAG,"RX 读取VIN码命令 失败");
		}
	    return bRet;
    }

    //读取ecu编码
    public String ReadEcuCode()
    {
        // Same VIN request and length rule as slot 0 of ReadEcuId, but the text is returned rather
        // than stored. An uninitialised ECU gives an empty string and any reply byte other than
        // 0x5A gives the failure text.
        String ret="";
        if(m_bInitSuccess)
        {
            int j;

            // 读取VIN码
            ucTxData[0] = (byte)0x82;
            ucTxData[1] = (byte)0x11;
            ucTxData[2] = (byte)0xf1;
            ucTxData[3] = (byte)0x1a;
            ucTxData[4] = (byte)0x90;
            ucTxData[5] = (byte)(ucTxData[0]+ucTxData[1]+ucTxData[2]+ucTxData[3]+ucTxData[4]);
            if(diagService.SendKLineDiagData(ucTxData,6)==0) Log.i(TAG,"读取VIN码命令 成功");
            else Log.i(TAG,"读取VIN码命令 失败");
            VciInterger dwReadBytes = new VciInterger();
            if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,TIME_OUT)==0)
                Log.i(TAG,"RX 读取VIN码命令  成功");
            else Log.i(TAG,"RX 读取VIN码命令 失败");
            if(ucRxData[4] == (byte)0x5A)
            {
                for(j=0;j<dwReadBytes.data-7;j++)
                    ret += (char)ucRxData[j+6];
            }
            else
            {
                ret = " 读取ecu编码  失败";
            }
        }
	    return ret;
    }
    
  //读取ecu累计工作时间
  public String ReadEcuRunningTime()
  {
      // Returns the fixed not-supported text without contacting the ECU.
      String ret="此ECU不支持";
      return ret;
  }

    private void InitSetDiagData()
    {
        // Allocates every table element and sets the definitions the decoders rely on; InitService
        // calls it on each start, so received identifier texts go back to "--" and the fault
        // tables get fresh objects.
        int i;
    
        //初始化
        for(i=0;i<nEcuIdListSize;i++) m_RxEcuIdList[i]=new CDiagEcuIdSignal();
        for(i=0;i<nMntSigListSize;i++) m_RxMntSigList[i]=new CDiagMntSignal();
        // Both fault tables get new objects here; their nDtc values are zeroed again below, which
        // the lookup in ReadDtc depends on.
        for(i=0;i<nDtcListSize;i++) {m_TotalDtcList[i]=new CDtc();m_RxDtcList[i]=new CDtc();}
    
        // ECU Id信息
        m_RxEcuIdList[0].sName="VIN码";
        // The VIN slot's nLID is not sent: ReadEcuId and ReadEcuCode put 0x90 in their request
        // directly, while slots 1 to 4 send their own nLID.
        m_RxEcuIdList[0].nLID = 0x90;
        m_RxEcuIdList[0].nDataType = CDiagEcuIdSignal.DT_ASCII;
        m_RxEcuIdList[0].sUnit = "";          // 项目单位
        m_RxEcuIdList[0].nBitOffset = 0;                   // 从第1个字节开始去读取数据
        m_RxEcuIdList[0].nBitLen = 0;
        m_RxEcuIdList[0].sContent = "--";                     // 值初始为 --
    
        m_RxEcuIdList[1].sName="硬件版本号";
        m_RxEcuIdList[1].nLID = 0x50;
        m_RxEcuIdList[1].nDataType = CDiagEcuIdSignal.DT_ASCII;
        m_RxEcuIdList[1].sUnit = "";          // 项目单位
        m_RxEcuIdList[1].nBitOffset = 0;                   // 从第1个字节开始去读取数据
        m_RxEcuIdList[1].nBitLen = 16;
        m_RxEcuIdList[1].sContent = "--";                     // 值初始为 --
    
        m_RxEcuIdList[2].sName="BootLoader版本号";
        m_RxEcuIdList[2].nLID = 0x51;
        m_RxEcuIdList[2].nDataType = CDiagEcuIdSignal.DT_ASCII;
        m_RxEcuIdList[2].sUnit = "";          // 项目单位
        m_RxEcuIdList[2].nBitOffset = 0;                   // 从第1个字节开始去读取数据
        m_RxEcuIdList[2].nBitLen = 0;
        m_RxEcuIdList[2].sContent = "--";                     // 值初始为 --
    
        m_RxEcuIdList[3].sName="软件版本号";
        m_RxEcuIdList[3].nLID = 0x52;
        m_RxEcuIdList[3].nDataType = CDiagEcuIdSignal.DT_ASCII;
        m_RxEcuIdList[3].sUnit = "";          // 项目单位
        m_RxEcuIdList[3].nBitOffset = 0;                   // 从第1个字节开始去读取数据
        m_RxEcuIdList[3].nBitLen = 0;
        m_RxEcuIdList[3].sContent ="--";                    // 值初始为 --
    
        m_RxEcuIdList[4].sName="标定数据版本号";
        m_RxEcuIdList[4].nLID = 0x53;
        m_RxEcuIdList[4].nDataType = CDiagEcuIdSignal.DT_ASCII;
        m_RxEcuIdList[4].sUnit = "";          // 项目单位
        m_RxEcuIdList[4].nBitOffset = 0;                   // 从第1个字节开始去读取数据
        m_RxEcuIdList[4].nBitLen = 0;
        m_RxEcuIdList[4].sContent = "--";                     // 值初始为 --
    
        // 数据流信息
        m_RxMntSigList[0].nLid = 0xfe;
        // Sub-signals 0 to 20 below are the ones ReadData fills by index and ReadDataTitle lists
        // by name, in the same order.
        m_RxMntSigList[0].nSubSigCnt = 21;
    
        m_RxMntSigList[0].SubSigList[0].sName="发动机冷却液温度";
        m_RxMntSigList[0].SubSigList[0].sUnit="℃";
        m_RxMntSigList[0].SubSigList[0].nBitOffset = 0;            // 第1个字节  0*8+0
        m_RxMntSigList[0].SubSigList[0].nBitLength = 8;            // 长度1自己
        m_RxMntSigList[0].SubSigList[0].dbLinearFactor = 1.00;
        m_RxMntSigList[0].SubSigList[0].dbLinearOffset = -40.00;
        m_RxMntSigList[0].SubSigList[0].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[1].sName="发动机转速";
        m_RxMntSigList[0].SubSigList[1].sUnit="rpm";
        m_RxMntSigList[0].SubSigList[1].nBitOffset = 8;            // 第2个字节  1*8+0
        m_RxMntSigList[0].SubSigList[1].nBitLength = 16;            // 长度2自己
        m_RxMntSigList[0].SubSigList[1].dbLinearFactor = 0.25;
        m_RxMntSigList[0].SubSigList[1].dbLinearOffset = 0.00;
        m_RxMntSigList[0].SubSigList[1].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[2].sName="蓄电池电压";
        m_RxMntSigList[0].SubSigList[2].sUnit="mV";
        m_RxMntSigList[0].SubSigList[2].nBitOffset = 24;           // 第4个字节  3*8+0
        m_RxMntSigList[0].SubSigList[2].nBitLength = 16;           // 长度2自己
        m_RxMntSigList[0].SubSigList[2].dbLinearFactor = 1.00;
        m_RxMntSigList[0].SubSigList[2].dbLinearOffset = 0.00;
        m_RxMntSigList[0].SubSigList[2].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[3].sName="油门踏板传感器电压";
        m_RxMntSigList[0].SubSigList[3].sUnit="mV";
        m_RxMntSigList[0].SubSigList[3].nBitOffset = 40;           // 第6个字节  5*8+0
        m_RxMntSigList[0].SubSigList[3].nBitLength = 16;           // 长度2自己
        m_RxMntSigList[0].SubSigList[3].dbLinearFactor = 1.00;
        m_RxMntSigList[0].SubSigList[3].dbLinearOffset = 0.00;
        m_RxMntSigList[0].SubSigList[3].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[4].sName="油门踏板位置百分比";
        m_RxMntSigList[0].SubSigList[4].sUnit="%";
        m_RxMntSigList[0].SubSigList[4].nBitOffset = 56;           // 第8个字节  7*8+0
        m_RxMntSigList[0].SubSigList[4].nBitLength = 16;           // 长度2自己
        m_RxMntSigList[0].SubSigList[4].dbLinearFactor= 0.10;
        m_RxMntSigList[0].SubSigList[4].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[4].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[5].sName="保留";
        m_RxMntSigList[0].SubSigList[5].sUnit="";
        m_RxMntSigList[0].SubSigList[5].nBitOffset = 72;           // 第10个字节  8*8+8 *b0
        m_RxMntSigList[0].SubSigList[5].nBitLength = 1;          // 长度1位
        m_RxMntSigList[0].SubSigList[5].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[5].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[5].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[6].sName="油水分离器水位状态";
        m_RxMntSigList[0].SubSigList[6].sUnit="";
        m_RxMntSigList[0].SubSigList[6].nBitOffset = 73;           // 第10个字节  8*8+9*b1
        m_RxMntSigList[0].SubSigList[6].nBitLength = 1;          // 长度1位
        m_RxMntSigList[0].SubSigList[6].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[6].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[6].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[7].sName="机油压力报警状态";
        m_RxMntSigList[0].SubSigList[7].sUnit="";
        m_RxMntSigList[0].SubSigList[7].nBitOffset = 74;           // 第10个字节  8*8+10*b2
        m_RxMntSigList[0].SubSigList[7].nBitLength = 1;          // 长度1位
        m_RxMntSigList[0].SubSigList[7].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[7].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[7].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[8].sName="预热状态";
        m_RxMntSigList[0].SubSigList[8].sUnit="";
        m_RxMntSigList[0].SubSigList[8].nBitOffset = 75;           // 第10个字节  8*8+11*b3
        m_RxMntSigList[0].SubSigList[8].nBitLength = 1;          // 长度1位
        m_RxMntSigList[0].SubSigList[8].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[8].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[8].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[9].sName="进油电磁阀状态";
        m_RxMntSigList[0].SubSigList[9].sUnit="";
        m_RxMntSigList[0].SubSigList[9].nBitOffset = 76;           // 第10个字节  8*8+12*b4
        m_RxMntSigList[0].SubSigList[9].nBitLength = 1;          // 长度1位
        m_RxMntSigList[0].SubSigList[9].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[9].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[9].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[10].sName="回油阀状态";
        m_RxMntSigList[0].SubSigList[10].sUnit="";
        m_RxMntSigList[0].SubSigList[10].nBitOffset = 77;          // 第10个字节  8*8+13*b5
        m_RxMntSigList[0].SubSigList[10].nBitLength = 1;          // 长度1位
        m_RxMntSigList[0].SubSigList[10].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[10].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[10].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[11].sName="预热灯状态";
        m_RxMntSigList[0].SubSigList[11].sUnit="";
        m_RxMntSigList[0].SubSigList[11].nBitOffset = 78;          // 第10个字节  8*8+14*b6
        m_RxMntSigList[0].SubSigList[11].nBitLength = 1;          // 长度1位
        m_RxMntSigList[0].SubSigList[11].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[11].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[11].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[12].sName="报警灯状态";
        m_RxMntSigList[0].SubSigList[12].sUnit="";
        m_RxMntSigList[0].SubSigList[12].nBitOffset = 79;          // 第10个字节  8*8+15*b7
        m_RxMntSigList[0].SubSigList[12].nBitLength = 1;          // 长度1位
        m_RxMntSigList[0].SubSigList[12].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[12].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[12].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[13].sName="正时位置";
        m_RxMntSigList[0].SubSigList[13].sUnit="mm";
        m_RxMntSigList[0].SubSigList[13].nBitOffset = 80;          // 第11个字节  10*8+0
        m_RxMntSigList[0].SubSigList[13].nBitLength = 8;          // 长度1自己
        m_RxMntSigList[0].SubSigList[13].dbLinearFactor= 0.10;
        m_RxMntSigList[0].SubSigList[13].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[13].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[14].sName="目标正时位置";
        m_RxMntSigList[0].SubSigList[14].sUnit="mm";
        m_RxMntSigList[0].SubSigList[14].nBitOffset = 88;          // 第12个字节  11*8+0
        m_RxMntSigList[0].SubSigList[14].nBitLength = 8;          // 长度1自己
        m_RxMntSigList[0].SubSigList[14].dbLinearFactor= 0.10;
        m_RxMntSigList[0].SubSigList[14].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[14].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[15].sName="正时控制占空比";
        m_RxMntSigList[0].SubSigList[15].sUnit="%";
        m_RxMntSigList[0].SubSigList[15].nBitOffset = 96;          // 第13个字节  12*8+0
        m_RxMntSigList[0].SubSigList[15].nBitLength = 8;          // 长度1自己
        m_RxMntSigList[0].SubSigList[15].dbLinearFactor= 0.01;
        m_RxMntSigList[0].SubSigList[15].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[15].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[16].sName="EGR位置";
        m_RxMntSigList[0].SubSigList[16].sUnit="mm";
        m_RxMntSigList[0].SubSigList[16].nBitOffset = 104;          // 第14个字节  13*8+0
        m_RxMntSigList[0].SubSigList[16].nBitLength = 8;          // 长度1自己
        m_RxMntSigList[0].SubSigList[16].dbLinearFactor= 0.10;
        m_RxMntSigList[0].SubSigList[16].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[16].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[17].sName="目标ERG位置";
        m_RxMntSigList[0].SubSigList[17].sUnit="mm";
        m_RxMntSigList[0].SubSigList[17].nBitOffset = 112;          // 第15个字节  14*8+0
        m_RxMntSigList[0].SubSigList[17].nBitLength = 8;          // 长度1自己
        m_RxMntSigList[0].SubSigList[17].dbLinearFactor= 0.10;
        m_RxMntSigList[0].SubSigList[17].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[17].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[18].sName="EGR控制占空比";
        m_RxMntSigList[0].SubSigList[18].sUnit="%";
        m_RxMntSigList[0].SubSigList[18].nBitOffset = 120;          // 第16,17个字节  15*8+0
        m_RxMntSigList[0].SubSigList[18].nBitLength = 16;          // 长度2自己
        m_RxMntSigList[0].SubSigList[18].dbLinearFactor= 0.01;
        m_RxMntSigList[0].SubSigList[18].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[18].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[19].sName="机油压力";
        m_RxMntSigList[0].SubSigList[19].sUnit="kPa";
        m_RxMntSigList[0].SubSigList[19].nBitOffset = 136;          // 第18,19个字节  17*8+0
        m_RxMntSigList[0].SubSigList[19].nBitLength = 16;          // 长度2自己
        m_RxMntSigList[0].SubSigList[19].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[19].dbLinearOffset= 0.00;
        m_RxMntSigList[0].SubSigList[19].nDataType = 0;
    
        m_RxMntSigList[0].SubSigList[20].sName="机油温度";
        m_RxMntSigList[0].SubSigList[20].sUnit="℃";
        m_RxMntSigList[0].SubSigList[20].nBitOffset = 152;          // 第20个字节  19*8+0
        m_RxMntSigList[0].SubSigList[20].nBitLength = 8;          // 长度1自己
        m_RxMntSigList[0].SubSigList[20].dbLinearFactor= 1.00;
        m_RxMntSigList[0].SubSigList[20].dbLinearOffset= -40.00;
        m_RxMntSigList[0].SubSigList[20].nDataType = 0;

        // DTC故障字信息
        for(i=0;i<nDtcListSize;i++)
        {
            // Every code starts at 0, so the 85 slots after the 15 defined entries never match a
            // reported code in ReadDtc.
            m_TotalDtcList[i].nDtc = 0;
            m_RxDtcList[i].nDtc = 0;
        }
    
        // Lookup entries: a code value and the three texts copied into m_RxDtcList when that code
        // is reported; name, description and advice hold the same text in each entry.
        m_TotalDtcList[0].nDtc = 0x0320;
        m_TotalDtcList[0].sDtcName = "转速传感器或线路故障";
        m_TotalDtcList[0].sDtcDes = "转速传感器或线路故障";
        m_TotalDtcList[0].sAdviceDes = "转速传感器或线路故障";

        m_TotalDtcList[1].nDtc = 0x0120;
        m_TotalDtcList[1].sDtcName = "油门位置传感器或线路故障";
        m_TotalDtcList[1].sDtcDes = "油门位置传感器或线路故障";
        m_TotalDtcList[1].sAdviceDes = "油门位置传感器或线路故障";
    
        m_TotalDtcList[2].nDtc = 0x0115;
        m_TotalDtcList[2].sDtcName = "水温传感器或线路故障";
        m_TotalDtcList[2].sDtcDes = "水温传感器或线路故障";
        m_TotalDtcList[2].sAdviceDes = "水温传感器或线路故障";
    
        m_TotalDtcList[3].nDtc =0x1300;
        m_TotalDtcList[3].sDtcName ="预热继电器断路或线路故障";
        m_TotalDtcList[3].sDtcDes ="预热继电器断路或线路故障";
        m_TotalDtcList[3].sAdviceDes ="预热继电器断路或线路故障";
    
        m_TotalDtcList[4].nDtc = 0x1301;
        m_TotalDtcList[4].sDtcName = "预热继电器触点粘连";
        m_TotalDtcList[4].sDtcDes = "预热继电器触点粘连";
        m_TotalDtcList[4].sAdviceDes = "预热继电器触点粘连";
    
        m_TotalDtcList[5].nDtc = 0x1302;
        m_TotalDtcList[5].sDtcName = "预热继电器触点无电";
        m_TotalDtcList[5].sDtcDes = "预热继电器触点无电";
        m_TotalDtcList[5].sAdviceDes = "预热继电器触点无电";
    
        m_TotalDtcList[6].nDtc = 0x1010;
        m_TotalDtcList[6].sDtcName = "回油电磁阀/KSB 断路或线路故障";
        m_TotalDtcList[6].sDtcDes = "回油电磁阀/KSB 断路或线路故障";
        m_TotalDtcList[6].sAdviceDes = "回油电磁阀/KSB 断路或线路故障";
    
        m_TotalDtcList[7].nDtc = 0x0409;
        m_TotalDtcList[7].sDtcName = "EGR 升程传感器或线路故障";
        m_TotalDtcList[7].sDtcDes = "EGR 升程传感器或线路故障";
        m_TotalDtcList[7].sAdviceDes = "EGR 升程传感器或线路故障";
    
        m_TotalDtcList[8].nDtc = 0x0400;
        m_TotalDtcList[8].sDtcName = "EGR 阀卡死无法关闭";
        m_TotalDtcList[8].sDtcDes = "EGR 阀卡死无法关闭";
        m_TotalDtcList[8].sAdviceDes = "EGR 阀卡死无法关闭";
    
        m_TotalDtcList[9].nDtc = 0x1000;
        m_TotalDtcList[9].sDtcName = "正时电磁阀故障或线路故障";
        m_TotalDtcList[9].sDtcDes = "正时电磁阀故障或线路故障";
        m_TotalDtcList[9].sAdviceDes = "正时电磁阀故障或线路故障";
    
        m_TotalDtcList[10].nDtc = 0x1201;
        m_TotalDtcList[10].sDtcName = "正时卡死故障";
        m_TotalDtcList[10].sDtcDes = "正时卡死故障";
        m_TotalDtcList[10].sAdviceDes = "正时卡死故障";
    
        m_TotalDtcList[11].nDtc = 0x1200;
        m_TotalDtcList[11].sDtcName = "正时行程传感器或线路故障";
        m_TotalDtcList[11].sDtcDes = "正时行程传感器或线路故障";
        m_TotalDtcList[11].sAdviceDes = "正时行程传感器或线路故障";

        m_TotalDtcList[12].nDtc = 0x2264;
        m_TotalDtcList[12].sDtcName = "油水分离器线路故障";
        m_TotalDtcList[12].sDtcDes = "油水分离器线路故障";
        m_TotalDtcList[12].sAdviceDes = "油水分离器线路故障";

        m_TotalDtcList[13].nDtc = 0x0520;
        m_TotalDtcList[13].sDtcName = "机油压力传感器或线路故障";
        m_TotalDtcList[13].sDtcDes = "机油压力传感器或线路故障";
        m_TotalDtcList[13].sAdviceDes = "机油压力传感器或线路故障";

        m_TotalDtcList[14].nDtc = 0x0195;
        m_TotalDtcList[14].sDtcName = "机油温度传感器或线路故障";
        m_TotalDtcList[14].sDtcDes = "机油温度传感器或线路故障";
        m_TotalDtcList[14].sAdviceDes = "机油温度传感器或线路故障";
    }

    public List<String> ReadDataTitle()
    {
        // Returns the 21 sub-signal names in the order ReadData returns their values, so the two
        // lists pair by position; it needs InitService to have run, since the names are set there.
        List<String> dataItemsList = new ArrayList<String>();
        // Reads SubSigList[0] to [20] of element 0, the entries set in InitSetDiagData.
        for(int i=0;i<nMntSigListSize;i++) dataItemsList.add(m_RxMntSigList[0].SubSigList[i].sName);
		return dataItemsList;
	}

    //断开VCI蓝牙连接
	public void Exit()
	{
		// diagService is non-null only after InitService has run at least once.
		if(diagService!=null)
        {
            // Drops the VCI connection itself without sending the stop frame; ExitService is the
            // method that ends the ECU session.
            VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
        }
	}
}
