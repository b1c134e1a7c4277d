/*
 * Runs diagnostic requests against one ECU over a CAN channel, through a DiagServiceComProtocol
 * supplied by the caller. initService must succeed first: it restarts the KWP service, opens the
 * bus and sets the flag that sendRequest checks. Any read or clear before that, or after
 * exitService, fails. Each request fills the shared transmit buffer with a service byte and its
 * arguments, and passes it to sendRequest with the expected positive reply byte. It then checks
 * the reported reply length and copies or decodes the reply from the shared receive buffer, and
 * the DTC, frame and identifier requests report failure with distinct codes from 3 to 7.
 */
package com.priralio.diagcom.management;

import android.util.Log;

import com.priralio.bluetooth.CanLineConfig;
import com.priralio.bluetooth.VciInterger;

public class EcuDiagServiceDenSo implements DiagService {
    private static final String TAG = "DiagService_DenSo";

    /**
     * Set only by initService after checking comProtocol for null; sendRequest uses it only while
     * m_bInitSuccess is true.
     */
    private DiagServiceComProtocol diagService = null;
    /**
     * Gate for sendRequest: true only after every step of initService has succeeded, and false
     * again on exitService or when initService starts over.
     */
    private boolean m_bInitSuccess = false;
    /**
     * Shared by every request, and each call overwrites its leading bytes, so only the first
     * uiTxLen bytes passed to sendRequest matter.
     */
    private byte[] ucTxData = new byte[1024]; // 发送数据
    /**
     * Holds only the latest reply; readID, readFrzFrame and readDataByLocalId copy their part out
     * and readDTC decodes it before returning, because the next request overwrites it.
     */
    private byte[] ucRxData = new byte[1024]; // 接收数据
    private final byte CAN_CHANNAL = 1;
    /**
     * Handle returned by StartKwpService in initService and passed, with CAN_CHANNAL, to every
     * send and receive.
     */
    private byte kwpServiceIndex = 0;

    public EcuDiagServiceDenSo() {

    }

    /**
     * 功能：加载参数
     *
     * @param strFileName 参数文件名
     * @return 0
     */
    public int loadParameter(String strFileName) {
        return 0;
    }

    /**
     * 功能：初始化服务
     *
     * @param comProtocol 通讯协议
     * @return 0：成功；1：失败
     */
    public int initService(DiagServiceComProtocol comProtocol) {
        // Stays 1 when comProtocol is null, and in that case no field is changed.
        int returnVal = 1;
        if (null != comProtocol) {
            diagService = comProtocol;
            // Cleared before the restart so that requests stay refused if any later step fails.
            m_bInitSuccess = false;
            // 停止KWP服务
            if (0 == diagService.StopKwpService()) {
                Log.i(TAG, "StopKwpService Success.");
            } else {
                Log.e(TAG, "StopKwpService Error.");
            }
            int workMode = 2;
            if (0 == diagService.SetWorkingMode((byte) workMode)) {
                Log.i(TAG, "SetWorkingMode Success.");
                int dwReadPeriod = 20; // 设置读取间隔
                int dwReadBlocks = 0;

                int dwSendId = 0x58daf100;
                int dwRecvId = 0x58da00f1;
                VciInterger wVal = new VciInterger();
                // The read period and block count are narrowed to bytes, and wVal receives the
                // service handle that is kept in kwpServiceIndex.
                if (0 == diagService.StartKwpService(CAN_CHANNAL, dwSendId, dwRecvId, wVal, (byte) dwReadPeriod,
                        (byte) dwReadBlocks)) {
                    Log.i(TAG, "StartKwpService Success.");
                    kwpServiceIndex = (byte) wVal.getData();

                    CanLineConfig sCANBusCfg = new CanLineConfig();
                    sCANBusCfg.baud_1 = (short) 0x81f4;
                    sCANBusCfg.bt_1 = 0;
                    // The result becomes 0 and the gate is set only when the bus opens, so a
                    // failure at any of the three steps leaves requests disabled.
                    if (0 == diagService.OpenCANBus(sCANBusCfg)) {
                        Log.i(TAG, "OpenCANBus Success.");
                        returnVal = 0;
                        m_bInitSuccess = true;
                    } else {
                        Log.e(TAG, "OpenCANBus Error.");
                        returnVal = 1;
                    }
                } else {
                    Log.e(TAG, "StartKwpService Error");
                    returnVal = 1;
                }
            } else {
                Log.e(TAG, "SetWorkingMode Error.");
                returnVal = 1;
            }
        }
        return returnVal;
    }

    /**
     * 功能：退出服务
     *
     * @return 0
     */
    public int exitService() {
        // Cleared first so that sendRequest refuses requests from here on, even if closing fails.
        m_bInitSuccess = false;

        if (0 == diagService.CloseCANBus()) {
            Log.i(TAG, "CloseCANBus 成功");
        } else {
            Log.e(TAG, "CloseCANBus 错误");
        }

        // Both shutdown steps run and only log failures; the method returns 0 whatever they
        // report.
        if (0 == diagService.StopKwpService()) {
            Log.i(TAG, "StopKwpService 成功");
        } else {
            Log.e(TAG, "StopKwpService 错误");
        }
        return 0;
    }

    /**
     * 功能：标识符读取
     *
     * @param nLid        标识符
     * @param inOutPara   写入参数
     * @return 0：成功；3：失败
     */
    public int readID(int nLid, DiagServiceMacro.ParaInOutBuf inOutPara) {
        int nResVal = 3;
        // 0x22----0x62
        ucTxData[0] = 0x22;
        // Only the low 16 bits of nLid are sent, high byte first, so 0x1234 gives the request 22
        // 12 34.
        ucTxData[1] = (byte) ((nLid & 0xff00) >> 8);
        ucTxData[2] = (byte) (nLid & 0xff);

        VciInterger rxLen = new VciInterger();
        final int NmPos = 0;
        // 0x62 is the request byte 0x22 plus 0x40, the positive-reply form that sendRequest checks
        // at byte 0.
        if (sendRequest(ucTxData, 3, ucRxData, rxLen, (byte) 0x62, NmPos)) {
            // 分析数据
            int nDataByteLen = rxLen.data - 3;
            // The reply echoes the service byte and the two identifier bytes, so data starts at
            // offset 3, and a 7-byte reply yields 4 data bytes. A reply shorter than 3 bytes,
            // longer than the receive buffer or too large for the caller's buffer fails with 3.
            if (nDataByteLen < 0 || rxLen.data > ucRxData.length || nDataByteLen > inOutPara.inOutBuf.length) {
                return 3;
            }
            inOutPara.inOutBufLength = nDataByteLen;
            System.arraycopy(ucRxData, 3, inOutPara.inOutBuf, 0, nDataByteLen);
            nResVal = 0;
        } else {
            nResVal = 3;
        }
        return nResVal;
    }

    /**
     * 功能：读取DTC
     *
     * @param para 读码参数
     * @return 0：成功；4：失败
     */
    public int readDTC(DiagServiceMacro.ParameterReadDtc para) {
        int nResVal = 1;
        // 0x19----0x59
        ucTxData[0] = 0x19;
        // readParam0 and readParam1 are sent as the two bytes after the service byte and are
        // truncated to their low 8 bits.
        ucTxData[1] = (byte) para.readParam0;
        ucTxData[2] = (byte) para.readParam1;

        VciInterger rxLen = new VciInterger();
        final int NmPos = 0;
        if (sendRequest(ucTxData, 3, ucRxData, rxLen, (byte) 0x59, NmPos)) {
            // 分析数据
            if (rxLen.data < 3 || rxLen.data > ucRxData.length) {
                return 4;
            }
            // Each record after the 3 header bytes is 4 bytes long, so rxLen 11 gives 2 records.
            // The integer division drops a trailing partial record, so rxLen 13 also gives 2.
            int nDtcCnt = (rxLen.data - 3) / 4;
            if (nDtcCnt > para.outDtcRsBuf.length || nDtcCnt > para.outDtcStatusBuf.length) {
                return 4;
            }
            para.outNumberOfDtc = nDtcCnt;

            // Record i starts at offset 3 + 4i. Its first three bytes form the DTC, high byte
            // first and masked with 0xFF against sign extension, and its fourth byte is the status
            // byte.
            for (int i = 0; i < nDtcCnt; i++) {
                // 存储故障码
                para.outDtcRsBuf[i] = ((ucRxData[3 + 0 + 4 * i] & 0xFF) << 16) | ((ucRxData[3 + 1 + 4 * i]
                        & 0xFF) << 8) | (ucRxData[3 + 2 + 4 * i] & 0xFF);
                // 存储故障码信息
                para.outDtcStatusBuf[i] = ucRxData[3 + 3 + 4 * i];
            }
            nResVal = 0;
        } else {
            nResVal = 4;
        }
        return nResVal;
    }

    /**
     * 功能：读取冻结帧
     *
     * @param nDtc      故障码
     * @param inOutPara 写入参数
     * @return 0：成功；6：失败
     */
    public int readFrzFrame(int nDtc, DiagServiceMacro.ParaInOutBuf inOutPara) {
        int nResVal = 6;
        // 0x19----0x59
        ucTxData[0] = 0x19;
        // The request is sub-function 0x04, then the three DTC bytes high byte first, then 0xFF as
        // the last argument, 6 bytes in all.
        ucTxData[1] = 0x04;
        ucTxData[2] = (byte) ((nDtc & 0xff0000) >> 16);
        ucTxData[3] = (byte) ((nDtc & 0xff00) >> 8);
        ucTxData[4] = (byte) (nDtc & 0xff);
        ucTxData[5] = (byte) 0xff;

        VciInterger rxLen = new VciInterger();
        final int NmPos = 0;
        if (sendRequest(ucTxData, 6, ucRxData, rxLen, (byte) 0x59, NmPos)) {
            // 分析数据：冻结帧数据从第9字节开始
            int nDataByteLen = rxLen.data - 9;
            if (nDataByteLen < 0 || rxLen.data > ucRxData.length || nDataByteLen > inOutPara.inOutBuf.length) {
                return 6;
            }
            inOutPara.inOutBufLength = nDataByteLen;
            System.arraycopy(ucRxData, 9, inOutPara.inOutBuf, 0, nDataByteLen);
            nResVal = 0;
        } else {
            nResVal = 6;
        }
        return nResVal;
    }

    public int readExtData(int nDtc, DiagServiceMacro.ParaInOutBuf inOutPara) {
        return 0;
    }

    /**
     * 功能：清除DTC
     *
     * @param iDtc 故障码
     * @return 0：成功；5：失败
     */
    public int clearDTC(int iDtc) {
        int nResVal = 5;
        // 0x14----0x54
        ucTxData[0] = 0x14;
        // The DTC is sent as three bytes, high byte first, so 0x123456 gives 14 12 34 56; any bits
        // above the low 24 are dropped.
        ucTxData[1] = (byte) ((iDtc & 0xff0000) >> 16);
        ucTxData[2] = (byte) ((iDtc & 0xff00) >> 8);
        ucTxData[3] = (byte) (iDtc & 0xff);

        VciInterger rxLen = new VciInterger();
        final int NmPos = 0;
        // Success needs only the 0x54 positive reply; its content is not checked.
        if (sendRequest(ucTxData, 4, ucRxData, rxLen, (byte) 0x54, NmPos)) {
            nResVal = 0;
        } else {
            nResVal = 5;
        }
        return nResVal;
    }

    /**
     * 功能：以本地标识符读取数据
     *
     * @param nLid      标识符
     * @param inOutPara 写入参数
     * @return 0：成功；7：失败
     */
    public int readDataByLocalId(int nLid, DiagServiceMacro.ParaInOutBuf inOutPara) {
        int nResVal = 7;
        // 0x22----0x62
        ucTxData[0] = 0x22;
        ucTxData[1] = (byte) ((nLid & 0xff00) >> 8);
        ucTxData[2] = (byte) (nLid & 0xff);

        VciInterger rxLen = new VciInterger();
        final int NmPos = 0;
        // Same request and reply layout as readID, but failures return 7 instead of 3.
        if (sendRequest(ucTxData, 3, ucRxData, rxLen, (byte) 0x62, NmPos)) {
            // 分析数据
            int nDataByteLen = rxLen.data - 3;
            if (nDataByteLen < 0 || rxLen.data > ucRxData.length || nDataByteLen > inOutPara.inOutBuf.length) {
                return 7;
            }
            inOutPara.inOutBufLength = nDataByteLen;
            System.arraycopy(ucRxData, 3, inOutPara.inOutBuf, 0, nDataByteLen);
            nResVal = 0;
        } else {
            nResVal = 7;
        }
        return nResVal;
    }

    public int readDataByAddress(int nAddress, DiagServiceMacro.ParaInOutBuf inOutPara) {
        return 0;
    }

    public int testerPresent() {
        return 0;
    }

    /**
     * 功能：发送及接收消息
     *
     * @param ucTxBuf 发送数据
     * @param uiTxLen 发送数据长度
     * @param ucRxBuf 接收数据
     * @param uiRxLen 接收数据长度
     * @param byPosResponse 期望返回值
     * @param NmPos 数据中的某一位
     * @return true/false
     */
    private final boolean sendRequest(byte[] ucTxBuf, int uiTxLen, byte[] ucRxBuf, VciInterger uiRxLen,
                                      byte byPosResponse, int NmPos) {
        boolean nResVal = false;
        // Every request is refused until initService has fully succeeded.
        if (!m_bInitSuccess) {
            return false;
        }
        int sendrtn = diagService.SendCanDiagData(CAN_CHANNAL, kwpServiceIndex, ucTxBuf, uiTxLen);
        if (0 != sendrtn) {
            return nResVal;
        }

        // GetCanDiagData fills ucRxBuf and sets uiRxLen, which callers read as the reply length.
        int readrtn = diagService.GetCanDiagData(CAN_CHANNAL, kwpServiceIndex, ucRxBuf, uiRxLen,
                DiagServiceMacro.TIME_OUT);
        if (0 != readrtn) {
            return nResVal;
        }

        // NmPos is 0 for every caller, so the service byte of the reply decides the outcome.
        if (byPosResponse == ucRxBuf[NmPos]) {
            return true;
        } else if ((byte) 0x7f == ucRxBuf[NmPos]) {
            // 0x78：等待后再次接收
            if ((byte) 0x78 == ucRxBuf[NmPos + 2]) {
                // A 0x7F negative reply whose code at NmPos + 2 is 0x78 means the response is
                // pending. After 200 ms one more reply is read, and only a positive one counts;
                // any other negative code returns false at once.
                try {
                    Thread.sleep(200);
                    readrtn = diagService.GetCanDiagData(CAN_CHANNAL, kwpServiceIndex, ucRxBuf, uiRxLen,
                            DiagServiceMacro.TIME_OUT);
                    if (0 != readrtn) {
                        return false;
                    }

                    if (byPosResponse == ucRxBuf[NmPos]) {
                        return true;
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the wait is printed, and the method falls through to
                    // return false.
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        }
        // Reached when the reply is neither positive nor 0x7F, when the second reply is not
        // positive, or after an interrupt.
        return nResVal;
    }
}
