/*
 * Holds line setup values and a 14-byte init_frame and writes them as one 24-byte record, with
 * 16-bit fields low byte first.
 */
package com.priralio.bluetooth;

public class KLineConfig
{
    public byte initMode;
    public byte workingMode;
    public short baudRate;
    public byte Tester_InterByteTime_ms;
    public byte ECU_MaxInterByteTime_ms;
    public short ECU_MaxResponseTime_ms;
    public short Tester_MaxNewRequestTime_ms;
    public byte init_frame[];

    public KLineConfig()
    {
        // The array is sized to 14 because SetDataBuff always copies exactly 14 bytes; a shorter
        // replacement array makes System.arraycopy throw.
        init_frame = new byte[14];
    }

    /**
     * Returns offset + 24: ten header bytes followed by the frame.
     */
    public int SetDataBuff(byte[] pBuff, int offset)
    {
        int index=offset;
        pBuff[index++]=initMode;
        pBuff[index++]=workingMode;
        pBuff[index++]=(byte)(0x000000ff&baudRate);
        pBuff[index++]=(byte)((0x0000ff00&baudRate) >> 8 );
        pBuff[index++]=Tester_InterByteTime_ms;
        pBuff[index++]=ECU_MaxInterByteTime_ms;
        pBuff[index++]=(byte)(0x000000ff&ECU_MaxResponseTime_ms);
        pBuff[index++]=(byte)((0x0000ff00&ECU_MaxResponseTime_ms) >> 8 );
        pBuff[index++]=(byte)(0x000000ff&Tester_MaxNewRequestTime_ms);
        pBuff[index++]=(byte)((0x0000ff00&Tester_MaxNewRequestTime_ms) >> 8 );

        System.arraycopy(this.init_frame, 0, pBuff,index, 14);
        index+=14;
        return index;
    }
}
