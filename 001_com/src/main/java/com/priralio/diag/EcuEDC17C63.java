package com.priralio.diag;

import android.util.Log;

import com.priralio.bluetooth.KLineConfig;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.bluetooth.VciDiagProtocolService;
import com.priralio.bluetooth.VciInterger;

public class EcuEDC17C63 implements Ecu{
    public static final String TAG = "DiagService";
    public static final int nDtcListSize = 476;
    public static final int nEcuIdListSize = 6;
    public static final int nMntSigListSize = 80;
    public byte[] ucTxData = new byte[1024];
    public byte[] ucRxData = new byte[1024];
    public CDiagEcuIdSignal m_RxEcuIdList[] = new CDiagEcuIdSignal[nEcuIdListSize];
    public int nRxMntSigCnt = 80;
    /**
     * Array lengths match the size constants above.
     */
    public CDiagMntSignal[] m_RxMntSigList = new CDiagMntSignal[80];
    private CDtc[] m_TotalDtcList = new CDtc[476];
    public CDtc[] m_RxDtcList = new CDtc[476];
    private VciDiagProtocolService diagService = null;
    private boolean m_bInitSuccess = false;

    @Override
    public boolean  InitService(){
        // A new protocol service is built on every call.
        diagService = new VciDiagProtocolService(VciComServiceObj.gVciComSer);
        InitSetDiagData();
        // A failed stop is only logged, and setup carries on.
        if(diagService.StopKLineDiagnose() == 0)
            Log.i(TAG,"StopKLineDiagnose 成功");
        else
        {
            Log.e(TAG,"StopKLineDiagnose 错误");
        }
        if(diagService.SetWorkingMode((byte) 2) == 0)
        {
            Log.i(TAG,"KLine SetWorkingMode 成功");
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
            if(diagService.StartKLineDiagnose(kLineConfig) == 0)
            {
                Log.i(TAG,"StartKLineDiagnose 成功");
                VciInterger dwReadBytes = new VciInterger();
                if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,2000) == 0)
                {
                    Log.i(TAG,"get StartKLineDiagnose 成功");
                    // The reply is read back into ucRxData, and only its byte at index 3 decides
                    // success.
                    if(ucRxData[3] == (byte) 0xC1){
                        Log.i(TAG,"get StartKLineDiagnose 成功 111");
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
                            if(diagService.GetKLineDiagData(ucRxData,dwReadBytes,2000) == 0){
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

}
