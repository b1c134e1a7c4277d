/*
 * Constants for the VCI link: working modes, frame type and direction bytes, service ids sent as
 * the first payload byte, and the error codes returned by the protocol service. It also has static
 * helpers that read and write integers in byte arrays. SetInt and GetWord handle little-endian
 * values. getDataUnsigned and getData8421BCD extract a bit field of up to 32 bits in Intel or
 * Motorola order and return it through a VciInterger.
 */
package com.priralio.bluetooth;

public class VciMacroData
{

    // 工作模式定义
    final static public int WORKING_MODE_DEFAULT = 0x00;
    final static public int WORKING_MODE_PASSTHROUGH = 0x01;
    final static public int WORKING_MODE_PROTOCOL = 0x02;

    // 数据发送请求类型定义
    static public final int PC_COMMAND_MSG = 0x90;
    static public final int VCI_2_PC_COMMAND_MSG = 0x5B;

    // 数据类型定义
    static public final int COMMAND_MSG = 0x90;// EPI服务
    static public final int SD_CARD_MSG = 0x40;// SD卡操作
    static public final int CAN_J1939_MSG = 0x10;// CAN J1939数据
    static public final int CAN_DIAG_MSG = 0x20;// CAN 诊断数据
    static public final int KLINE_DIAG_MSG = 0x30;// KLINE 诊断数据
    static public final int EDAS_MSG = 0x50;// 标定数据
    static public final int NXP_FLASH_MSG = 0x60;// NXPFlash数据

    /**
     * Written into the direction byte of every frame that SendServiceRequest builds.
     */
    static public final int PC_2_VCI_COMMAND_MSG = 0xB5;// 电脑向设备发的消息

    // EPI服务的定义
    static public final int SID_LID_SetWorkingMode = 0x10;// 设置通信模式
    static public final int SID_LID_SetEcuInterface = 0x11;// 设置通信参数
    static public final int SID_LID_CloseCanInterface = 0x12;// 关闭CAN通信
    static public final int SID_LID_OpenCanInterface = 0x13;// 打开CAN通信
    static public final int SID_LID_CloseKlineInterface = 0x14;// 关闭K线通信
    static public final int SID_LID_OpenKlineInterface = 0x15;// 打开K线通信
    static public final int SID_LID_KlineDirectTransmit = 0x16;// K线直接发送
    static public final int SID_LID_CanDirectTransmit = 0x17;// CAN直接发送
    static public final int SID_LID_StartKwpService = 0x18; // 开启KWP通道
    static public final int SID_LID_StopKwpService = 0x19; // 关闭KWP通道

    // EPI错误码
    static public final int ERROR_EPI_OK = 0x00;// 成功
    /**
     * Every code except ERROR_EPI_OK is positive, which is what the callers' > 0 tests rely on.
     */
    static public final int ERROR_EPI_SET_WORKING_MODE = 0x01;// 设置工作模式失败
    static public final int ERROR_EPI_SEND_DATA_NOT_EQUEL = 0x02;// 发送数据长度不对
    static public final int ERROR_EPI_SEND_DATA_FAILED = 0x03;// 发送数据失败
    static public final int ERROR_EPI_INVALID_PARAMETER = 0x04;// 无效的参数
    static public final int ERROR_EPI_RETURN_DATA_TIMEOUT = 0x05;// 返回数据超时
    static public final int ERROR_EPI_RETURN_DATA_FAILED = 0x06;// 返回数据失败
    static public final int ERROR_EPI_RECEIVE_DATA_FAILED = 0x07;// 数据接收失败
    static public final int ERROR_EPI_RETURN_DATA_CS = 0x08;// 数据接收校验和失败
    static public final int ERROR_EPI_OPEN_CANBUS = 0x09;// 打开CAN通道失败
    static public final int ERROR_EPI_CLOSE_CANBUS = 0x0A;// 关闭CAN通道失败
    static public final int ERROR_EPI_START_KWP_SERVICE = 0x0B;// 开启KWP通道失败
    static public final int ERROR_EPI_STOP_KWP_SERVICE = 0x0C;// 关闭KWP通道失败
    static public final int ERROR_EPI_OPEN_KLINE = 0x0D;// 打开K线通道失败
    static public final int ERROR_EPI_STOP_KLINE = 0x0F;// 关闭K线通道失败
    static public final int ERROR_EPI_SEND_CAN_DATA = 0x10;// CAN发送数据错误
    static public final int ERROR_EPI_GET_CAN_DATA = 0x11;// CAN接收数据错误

    static final public int REQUEST_ENABLE_BT = 2;
    // 数据定义
    static final public int RX_HEAD_BYTE = 0x04;
    static final public int RX_HEAD_ADD_CHECKSUM_BYTE = 0x05;

    // 以小端顺序写入4字节整数
    static public void SetInt(byte[] pBuff, int nOffset, int data)
    {
        // Writes four bytes from nOffset, lowest first, so pBuff needs nOffset + 4 bytes; for
        // example, 0x12345678 becomes 78 56 34 12.
        int index = nOffset;
        pBuff[index++] = (byte) (data & 0x000000ff);
        pBuff[index++] = (byte) ((data & 0x0000ff00) >> 8);
        pBuff[index++] = (byte) ((data & 0x00ff0000) >> 16);
        pBuff[index++] = (byte) ((data & 0xff000000) >> 24);
    }
    
    // 以小端顺序读取2字节无符号数
    static public int GetWord(byte[] pBuff, int nOffset)
    {
        // The byte at nOffset is the low byte, and masking with 0xFF undoes sign extension; {0x34,
        // 0x12} gives 0x1234 and {0xFF, 0xFF} gives 65535 rather than -1.
        return (((int)pBuff[1+nOffset]&0X000000FF)<<8)&0X0000FF00 
              |((int)pBuff[0+nOffset]&0X000000FF);
    }
    
    /*
     * 功能：从字节数组指定偏移量开始提取指定长度的无符号数据,支持Intel和Motorola的数据格式 参数buff
     * 数据数组首地址索引缓冲区 ucBitOffset 数据的起始Bit偏移位置 ucBitLength 数据的Bit
     * 长度,最大支持数据长度1-32Bit nRawValue 提取到的无符号数据的存储变量(输出) bIntelFormat
     * false表示Motorola数据格式,true表示Intel数据格式 返回值：true 成功, false 失败
     */
    static public boolean getDataUnsigned(byte[] buff, int offset, int len, VciInterger rawValue, boolean isIntel)
    {
        // A length of 0 or above 32 returns false and leaves rawValue untouched.
        if ((len == 0) || (32 < len))
            return false;

        int byteMsk = 0X01;
        // offset counts bits from bit 0 of buff[0]; for example, offset 12 starts at bit 4 of
        // buff[1] with mask 0x10.
        int byteOffset = offset / 8;
        int bitInByteOffset = offset - byteOffset * 8;
        byteMsk <<= bitInByteOffset;
        int rsValue = 0x00000000;

        int tempByte = 0x00;
        // Intel order: each source bit becomes the next higher result bit and runs on into bit 0
        // of the following byte; for example, offset 4 and len 8 over AB CD take A from the first
        // byte as the low nibble and D as the high nibble, giving 0xDA.
        if (isIntel)
        {
            int uintMsk = 0x00000001;
            for (int i = 0; i < len; i++)
            {
                if ((buff[byteOffset] & byteMsk) > 0)
                    rsValue |= uintMsk;
                else
                    rsValue &= ~uintMsk;

                byteMsk <<= 1;
                uintMsk <<= 1;
                // After bit 7 the mask becomes 0x100, the first value above 0xF0, so reading moves
                // to bit 0 of the next byte.
                if (byteMsk > 0X000000F0)
                {
                    byteOffset += 1;
                    byteMsk = 0X01;
                }
            }
        }
        else
        {
            // Motorola order: bits within one byte are still gathered low to high into tempByte,
            // but each finished byte chunk is shifted in below the earlier ones, so the same AB CD
            // example gives 0xA then (0xA << 4) | 0xD = 0xAD.
            int tempMask = 0x01;
            int index = 0;
            for (int i = 0; i < len; i++)
            {
                if ((buff[byteOffset] & byteMsk) > 0)
                    tempByte |= tempMask;
                else
                    tempByte &= ~tempMask;

                byteMsk <<= 1;
                tempMask <<= 1;
                index++;

                // The last chunk may be partial; index holds its bit count, so rsValue is shifted
                // only by that many bits.
                if (i == (len - 1))
                {
                    rsValue = (rsValue << index | tempByte);
                    tempByte = 0;
                }
                else if (byteMsk > 0X000000F0)
                {
                    rsValue = (rsValue << index | tempByte);
                    byteOffset += 1;
                    byteMsk = 0X01;
                    tempByte = 0;
                    tempMask = 0x01;
                    index = 0;
                }
            }
        }

        // With len 32 the int may be negative, yet all 32 bits are intact.
        rawValue.setData(rsValue);
        return true;
    }

    /*
     * 功能：从字节数组指定偏移量开始提取指定长度的8421 BCD数据,支持Intel和Motorola的数据格式 参数buff
     * 数据数组首地址索引缓冲区 ucBitOffset 数据的起始Bit偏移位置 ucBitLength 数据的Bit
     * 长度,最大支持数据长度1-32Bit nRawValue 提取到的无符号数据的存储变量(输出) bIntelFormat
     * false表示Motorola数据格式,true表示Intel数据格式 返回值：true 成功, false 失败
     */
    static public boolean getData8421BCD(byte[] buff, int offset, int len, VciInterger rawValue, boolean isIntel)
    {
        if ((len == 0) || (32 < len))
            return false;

        // The length must be whole nibbles, so 4, 8, up to 32.
        if (len % 4 > 0)
            return false;

        int byteMsk = 0X01;
        int byteOffset = offset / 8;
        int bitInByteOffset = offset - byteOffset * 8;
        byteMsk <<= bitInByteOffset;
        int rsValue = 0;

        int tempByte = 0x00;
        int tempMask = 0x01;
        int index = 0;

        int factor = 1;
        // Intel order: each group of four bits is one decimal digit, the first being the units
        // digit; for example, 0x42 at offset 0 with len 8 gives 2, then 2 + 4 × 10 = 42.
        if (isIntel)
        {
            for (int i = 0; i < len; i++)
            {
                if ((buff[byteOffset] & byteMsk) > 0)
                    tempByte |= tempMask;
                else
                    tempByte &= ~tempMask;

                byteMsk <<= 1;
                tempMask <<= 1;
                index++;

                // Checked after every bit, so a digit above 9 makes the method return false at
                // once without setting rawValue.
                if (tempByte > 9)
                    return false;

                // The last digit is added here, because once i is final the index == 4 branch is
                // skipped.
                if (i == (len - 1))
                {
                    rsValue += tempByte * factor;
                    tempByte = 0;
                }
                else if (4 == index)
                {
                    rsValue += tempByte * factor;
                    factor *= 10;
                    index = 0;
                    tempByte = 0;
                    tempMask = 0x01;
                }

                // Byte changes are independent of nibble boundaries, so a digit may span two
                // bytes.
                if (byteMsk > 0X000000F0)
                {
                    byteOffset += 1;
                    byteMsk = 0X01;
                }
            }
        }
        else
        {
            // Motorola order first builds the raw bits exactly as getDataUnsigned does and decodes
            // the digits afterwards.
            for (int i = 0; i < len; i++)
            {
                if ((buff[byteOffset] & byteMsk) > 0)
                    tempByte |= tempMask;
                else
                    tempByte &= ~tempMask;

                byteMsk <<= 1;
                tempMask <<= 1;
                index++;

                if (i == (len - 1))
                {
                    rsValue = (rsValue << index | tempByte);
                    tempByte = 0;
                }
                else if (byteMsk > 0X000000F0)
                {
                    rsValue = (rsValue << index | tempByte);
                    byteOffset += 1;
                    byteMsk = 0X01;
                    tempByte = 0;
                    tempMask = 0x01;
                    index = 0;
                }
            }

            // Nibbles are decoded from the lowest, which is the units digit; for example, bytes 12
            // 34 with len 16 give raw 0x1234, then 4 + 30 + 200 + 1000 = 1234.
            int tempBCD = rsValue;
            rsValue = 0;
            int tempBcdMask = 0x0000000F;
            for (int i = 0; i < len; i += 4)
            {
                int temp = ((tempBCD >> i) & (tempBcdMask));
                if (temp > 0x09)
                    return false;

                temp = temp * factor;
                rsValue += temp;
                factor *= 10;
            }
        }

        rawValue.setData(rsValue);
        return true;
    }

}
