/*
 * Implements the diagnostic protocol interface over a VCI link held as a VciComService. Each
 * control method builds a short payload whose first byte is a service id and sends it as a
 * PC_COMMAND_MSG frame through SendServiceRequest. It then waits in GetServiceResponse and accepts
 * the reply only if the second payload byte holds that command's acknowledgement character.
 * Diagnostic traffic uses the same send and receive pair with CAN_DIAG_MSG or KLINE_DIAG_MSG
 * frames, and a fixed header is stripped from received data. Every method returns ERROR_EPI_OK,
 * which is zero, or a positive error code.
 */
package com.priralio.bluetooth;

import android.util.Log;

import com.priralio.diagcom.management.DiagServiceComProtocol;

public class VciDiagProtocolService implements DiagServiceComProtocol
{

    /**
     * Log tag for this class's timeout and close-path messages.
     */
    public static final String TAG = "BluetoothChatService";
    /**
     * The one transport used by every method: requests leave through sendVciFrameData and replies
     * arrive through getRspVciFrameData.
     */
    VciComService   m_vciService;

    /**
     * The service must be non-null, because every send and receive path calls into it.
     */
    public VciDiagProtocolService(VciComService vciService)
    {
        m_vciService = vciService;
    }

    // Opens the CAN interface; the VCI acknowledges with 'S'
    @Override
    public int OpenCANBus(CanLineConfig can_config)
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] sData = new byte[32];
        byte[] rData = new byte[268];
        int iDataSize;

        sData[0] = VciMacroData.SID_LID_OpenCanInterface;

        // The line configuration is written after the service id, starting at offset 1, and the
        // returned count is used as the whole request length, service id included.
        iDataSize = can_config.SetDataBuff(sData, 1);

        iRet = SendServiceRequest((byte) VciMacroData.PC_COMMAND_MSG, sData, iDataSize);
        // All error codes are positive and ERROR_EPI_OK is zero, so any positive result is a
        // failure and is passed straight back to the caller.
        if (iRet > 0)
        {
            return iRet;
        }

        VciInterger dwReadBytes = new VciInterger();
        // Waits up to 1000 for the reply; a reply longer than rData makes GetServiceResponse
        // return ERROR_EPI_RETURN_DATA_FAILED instead.
        iRet = GetServiceResponse(rData, dwReadBytes, 1000);
        if (iRet > 0)
        {
            return iRet;
        }

        // The second payload byte carries the acknowledgement; any value other than 'S' is
        // reported as ERROR_EPI_OPEN_CANBUS.
        if (rData[1] != 'S')
        {
            return VciMacroData.ERROR_EPI_OPEN_CANBUS;
        }

        return VciMacroData.ERROR_EPI_OK;
    }

    // Closes the CAN interface; the VCI acknowledges with 'R'
    @Override
    public int CloseCANBus()
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] sData = new byte[32];
        byte[] rData = new byte[268];
        VciInterger dwReadBytes = new VciInterger();

        sData[0] = VciMacroData.SID_LID_CloseCanInterface;

        // The close request is only the service id, so its length is 1.
        iRet = SendServiceRequest((byte) VciMacroData.PC_COMMAND_MSG, sData, 1);
        if (iRet > 0)
        {
            return iRet;
        }

        iRet = GetServiceResponse(rData, dwReadBytes, 1000);
        if (iRet > 0)
        {
            return iRet;
        }

        Log.i(TAG, "ddddddddddd 1");
        Log.i(TAG, "ddddddddddd 2");

        // Only 'R' counts as a successful close; any other byte gives ERROR_EPI_CLOSE_CANBUS.
        if (rData[1] != 'R')
        {
            Log.i(TAG, "ddddddddddd 3");
            return VciMacroData.ERROR_EPI_CLOSE_CANBUS;
        }

        return VciMacroData.ERROR_EPI_OK;
    }

    // Opens a KWP channel; on success the channel index is returned through index
    @Override
    public int StartKwpService(byte chan, int RxID, int TxID, VciInterger index, byte STmin, byte BSmax)
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] sData = new byte[32];
        byte[] rData = new byte[268];
        VciInterger dwReadBytes = new VciInterger();

        // Preset so that on any failure the caller finds 0xFF here rather than a stale channel
        // index.
        index.setData(0xFF);

        sData[0] = VciMacroData.SID_LID_StartKwpService;

        // Request layout: byte 0 is the service id, bytes 1-4 hold RxID and bytes 5-8 hold TxID in
        // little-endian order, then come the channel, BSmax and STmin, 12 bytes in all; for
        // example, RxID 0x7E8 is written as E8 07 00 00.
        VciMacroData.SetInt(sData, 1, RxID);
        VciMacroData.SetInt(sData, 5, TxID);
        sData[9] = chan;
        sData[10] = BSmax;
        sData[11] = STmin;

        iRet = SendServiceRequest((byte) VciMacroData.PC_COMMAND_MSG, sData, 12);
        if (iRet > 0)
        {
            return iRet;
        }

        iRet = GetServiceResponse(rData, dwReadBytes, 1000);
        if (iRet > 0)
        {
            return iRet;
        }

        // On 'X' the third payload byte holds the channel index that was assigned.
        if (rData[1] != 'X')
        {
            return VciMacroData.ERROR_EPI_START_KWP_SERVICE;
        }

        index.setData((int) rData[2]);

        return VciMacroData.ERROR_EPI_OK;
    }

    // Closes the KWP channel; the VCI acknowledges with 'Y'
    @Override
    public int StopKwpService()
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] sData = new byte[32];
        byte[] rData = new byte[268];
        VciInterger dwReadBytes = new VciInterger();

        sData[0] = VciMacroData.SID_LID_StopKwpService;

        iRet = SendServiceRequest((byte) VciMacroData.PC_COMMAND_MSG, sData, 1);
        if (iRet > 0)
        {
            return iRet;
        }

        iRet = GetServiceResponse(rData, dwReadBytes, 1000);
        if (iRet > 0)
        {
            return iRet;
        }

        if (rData[1] != 'Y')
        {
            return VciMacroData.ERROR_EPI_STOP_KWP_SERVICE;
        }

        return VciMacroData.ERROR_EPI_OK;
    }

    // Opens the K-line interface; the VCI acknowledges with 'U'
    @Override
    public int StartKLineDiagnose(KLineConfig k_config)
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] sData = new byte[32];
        byte[] rData = new byte[268];
        VciInterger dwReadBytes = new VciInterger();
        int iDataSize;

        sData[0] = VciMacroData.SID_LID_OpenKlineInterface;

        // As with CAN, the configuration fills the buffer from offset 1 and its returned size is
        // the full request length.
        iDataSize = k_config.SetDataBuff(sData, 1);
        iRet = SendServiceRequest((byte) VciMacroData.PC_COMMAND_MSG, sData, iDataSize);
        if (iRet > 0)
        {
            return iRet;
        }

        // Opening the K-line waits 5000, five times the wait used by the other commands.
        iRet = GetServiceResponse(rData, dwReadBytes, 5000);
        if (iRet > 0)
        {
            return iRet;
        }

        if (rData[1] != 'U')
        {
            return VciMacroData.ERROR_EPI_OPEN_KLINE;
        }

        return VciMacroData.ERROR_EPI_OK;
    }

    // Closes the K-line interface; the VCI acknowledges with 'T'
    @Override
    public int StopKLineDiagnose()
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] sData = new byte[32];
        byte[] rData = new byte[268];
        VciInterger dwReadBytes = new VciInterger();

        sData[0] = VciMacroData.SID_LID_CloseKlineInterface;

        iRet = SendServiceRequest((byte) VciMacroData.PC_COMMAND_MSG, sData, 1);
        if (iRet > 0)
        {
            return iRet;
        }

        iRet = GetServiceResponse(rData, dwReadBytes, 1000);
        if (iRet > 0)
        {
            return iRet;
        }

        if (rData[1] != 'T')
        {
            return VciMacroData.ERROR_EPI_STOP_KLINE;
        }

        return VciMacroData.ERROR_EPI_OK;
    }

    // Sets the VCI working mode; the VCI acknowledges with 'P'
    @Override
    public int SetWorkingMode(byte bWorkMode)
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] sData = new byte[256];
        byte[] rData = new byte[256];
        VciInterger dwReadBytes = new VciInterger();

        sData[0] = VciMacroData.SID_LID_SetWorkingMode;
        // Two-byte request of service id then mode; for example, WORKING_MODE_PROTOCOL gives 10
        // 02.
        sData[1] = bWorkMode;

        iRet = SendServiceRequest((byte) VciMacroData.PC_COMMAND_MSG, sData, 2);
        if (iRet > 0)
        {
            return iRet;
        }

        iRet = GetServiceResponse(rData, dwReadBytes, 1000);
        if (iRet > 0)
        {
            return iRet;
        }

        if (rData[1] !='P')
        {
            return VciMacroData.ERROR_EPI_SET_WORKING_MODE;
        }

        return VciMacroData.ERROR_EPI_OK;
    }

    // Wraps the payload into a PC-to-VCI frame and hands it to the VCI service
    @Override
    public int SendServiceRequest(byte type, byte[] sData, int dataSize)
    {
        VciNetFrame txFrame = new VciNetFrame();
        // Every outgoing frame is marked with the PC-to-VCI direction, and type selects between
        // command, CAN and K-line traffic.
        txFrame.ucDirection = (byte) VciMacroData.PC_2_VCI_COMMAND_MSG;
        txFrame.ucFrameType = type;
        txFrame.wParDataLen = dataSize;
        // The frame's payload field is set to the caller's own array, and wParDataLen says how
        // many of its bytes belong to the request.
        txFrame.ucParData = sData;

        // ERROR_EPI_OK is returned as soon as the frame has been handed to the service.
        m_vciService.sendVciFrameData(txFrame);
        return VciMacroData.ERROR_EPI_OK;
    }

    // Waits for the next response frame and copies its payload into pData
    @Override
    synchronized public int GetServiceResponse(byte[] pData, VciInterger dataSize, int timeout)
    {
        // Synchronized, so concurrent callers on one instance wait for replies one at a time; a
        // null buffer is rejected before any wait.
        if (pData == null) return VciMacroData.ERROR_EPI_INVALID_PARAMETER;

        VciNetFrame rspFrame = new VciNetFrame();
        // A false result means no frame arrived within timeout and leads to
        // ERROR_EPI_RECEIVE_DATA_FAILED.
        if (m_vciService.getRspVciFrameData(rspFrame, timeout))
        {
            // The payload length must fit both the caller's buffer and the frame's own array;
            // otherwise nothing is copied and dataSize keeps its old value.
            if (rspFrame.wParDataLen < 0 || rspFrame.wParDataLen > pData.length
                    || rspFrame.wParDataLen > rspFrame.ucParData.length)
            {
                return VciMacroData.ERROR_EPI_RETURN_DATA_FAILED;
            }
            // Only wParDataLen bytes are copied, and any bytes beyond that in pData keep their
            // previous contents.
            dataSize.setData(rspFrame.wParDataLen);
            System.arraycopy(rspFrame.ucParData, 0, pData, 0, dataSize.getData());
            return VciMacroData.ERROR_EPI_OK;
        }
        else
        {
            Log.i(TAG, "Get Response Timeout xxx");
            return VciMacroData.ERROR_EPI_RECEIVE_DATA_FAILED;
        }
    }

    // Sends CAN diagnostic data, prefixed by channel and index
    @Override
    public int SendCanDiagData(byte chan, byte index, byte[] pData, int len)
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] sData = new byte[1024];

        // Payload layout is channel, index, then len data bytes, so len may be at most 1022 for
        // this 1024-byte buffer; for example, len 3 sends 5 bytes.
        sData[0] = chan;
        sData[1] = index;
        System.arraycopy(pData, 0, sData, 2, len);

        iRet = SendServiceRequest((byte) VciMacroData.CAN_DIAG_MSG, sData, len + 2);
        if (iRet > 0)
        {
            return iRet;
        }

        return VciMacroData.ERROR_EPI_OK;
    }

    // Receives CAN diagnostic data; the payload starts at offset 6
    @Override
    public int GetCanDiagData(byte chan, byte index, byte[] pData, VciInterger len, int tmOut)
    {
        int iRet = VciMacroData.ERROR_EPI_OK;

        byte[] rData = new byte[1024];
        VciInterger dwReadBytes = new VciInterger();

        // Waits up to tmOut for one frame, which is taken as the CAN data reply.
        iRet = GetServiceResponse(rData, dwReadBytes, tmOut);
        if (iRet > 0)
        {
            return iRet;
        }

        // Only a second payload byte of 3 is accepted as diagnostic data; any other value gives
        // ERROR_EPI_GET_CAN_DATA.
        if (rData[1] == 3)
        {
            // Six header bytes come before the data, so a 14-byte reply yields 8 data bytes; a
            // reply shorter than 6 bytes, or data larger than pData, fails and leaves len
            // unchanged.
            int payloadLen = dwReadBytes.getData() - 6;
            if (payloadLen < 0 || payloadLen > pData.length)
            {
                return VciMacroData.ERROR_EPI_GET_CAN_DATA;
            }
            len.setData(payloadLen);
            System.arraycopy(rData, 6, pData, 0, len.getData());
            return VciMacroData.ERROR_EPI_OK;
        }
        else
        {
            return VciMacroData.ERROR_EPI_GET_CAN_DATA;
        }
    }

    // Sends K-line diagnostic data
    @Override
    public int SendKLineDiagData(byte[] pData, int len)
    {
        int iRet = VciMacroData.ERROR_EPI_OK;

        // K-line data is sent exactly as given, with no channel or index prefix.
        iRet = SendServiceRequest((byte) VciMacroData.KLINE_DIAG_MSG, pData, len);
        if (iRet > 0)
        {
            return iRet;
        }

        return VciMacroData.ERROR_EPI_OK;
    }

    // Receives K-line diagnostic data; the payload starts at offset 4
    @Override
    public int GetKLineDiagData(byte[] pData, VciInterger len, int tmOut)
    {
        int iRet = VciMacroData.ERROR_EPI_OK;
        byte[] rData = new byte[1024];
        VciInterger dwReadBytes = new VciInterger();

        iRet = GetServiceResponse(rData, dwReadBytes, tmOut);
        if (iRet > 0)
        {
            return iRet;
        }

        if (rData[1] == 3)
        {
            // Here four header bytes come before the data, so a 10-byte reply yields 6 data bytes;
            // failures reuse the CAN receive error code.
            int payloadLen = dwReadBytes.getData() - 4;
            if (payloadLen < 0 || payloadLen > pData.length)
            {
                return VciMacroData.ERROR_EPI_GET_CAN_DATA;
            }
            len.setData(payloadLen);
            System.arraycopy(rData, 4, pData, 0, len.getData());
            return VciMacroData.ERROR_EPI_OK;
        }
        else
        {
            return VciMacroData.ERROR_EPI_GET_CAN_DATA;
        }
    }

}
