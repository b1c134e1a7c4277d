/*
 * Holds six pairs of 16-bit settings, baud_n and bt_n, and serializes them in a fixed 24-byte
 * little-endian layout.
 */
package com.priralio.bluetooth;

public class CanLineConfig
{
    public short baud_0;
    public short bt_0;
    public short baud_1;
    public short bt_1;
    public short baud_2;
    public short bt_2;
    public short baud_3;
    public short bt_3;
    public short baud_4;
    public short bt_4;
    public short baud_5;
    public short bt_5;

    public CanLineConfig()
    {
        baud_0=0;
        bt_0=0;
        baud_1=0;
        bt_1=0;
        baud_2=0;
        bt_2=0;
        baud_3=0;
        bt_3=0;
        baud_4=0;
        bt_4=0;
        baud_5=0;
        bt_5=0;
    }

    /**
     * Writes baud_0, bt_0, baud_1 and so on through bt_5, each as two bytes low first, starting at
     * offset. It returns offset + 24, so a caller can append the next block at the returned index.
     * Example: offset 10 and baud_0 = 0x01F4 put 0xF4 at 10 and 0x01 at 11, and the call returns
     * 34. The array needs 24 free bytes from offset.
     */
    public int SetDataBuff(byte[] pBuff, int offset)
    {
        int index=offset;

        pBuff[index++]=(byte)(0x000000ff&baud_0);
        pBuff[index++]=(byte)((0x0000ff00&baud_0) >> 8 );
        pBuff[index++]=(byte)(0x000000ff&bt_0);
        pBuff[index++]=(byte)((0x0000ff00&bt_0) >> 8 );

        pBuff[index++]=(byte)(0x000000ff&baud_1);
        pBuff[index++]=(byte)((0x0000ff00&baud_1) >> 8 );
        pBuff[index++]=(byte)(0x000000ff&bt_1);
        pBuff[index++]=(byte)((0x0000ff00&bt_1) >> 8 );

        pBuff[index++]=(byte)(0x000000ff&baud_2);
        pBuff[index++]=(byte)((0x0000ff00&baud_2) >> 8 );
        pBuff[index++]=(byte)(0x000000ff&bt_2);
        pBuff[index++]=(byte)((0x0000ff00&bt_2) >> 8 );

        pBuff[index++]=(byte)(0x000000ff&baud_3);
        pBuff[index++]=(byte)((0x0000ff00&baud_3) >> 8 );
        pBuff[index++]=(byte)(0x000000ff&bt_3);
        pBuff[index++]=(byte)((0x0000ff00&bt_3) >> 8 );

        pBuff[index++]=(byte)(0x000000ff&baud_4);
        pBuff[index++]=(byte)((0x0000ff00&baud_4) >> 8 );
        pBuff[index++]=(byte)(0x000000ff&bt_4);
        pBuff[index++]=(byte)((0x0000ff00&bt_4) >> 8 );

        pBuff[index++]=(byte)(0x000000ff&baud_5);
        pBuff[index++]=(byte)((0x0000ff00&baud_5) >> 8 );
        pBuff[index++]=(byte)(0x000000ff&bt_5);
        pBuff[index++]=(byte)((0x0000ff00&bt_5) >> 8 );

        return index;
    }
}
