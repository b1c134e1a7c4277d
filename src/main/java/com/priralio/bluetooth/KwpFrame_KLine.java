/*
 * Public frame fields plus a 516-byte data buffer allocated per instance.
 */
package com.priralio.bluetooth;

public class KwpFrame_KLine
{
    public byte BlockType;
    public short BlockDataLength;
    public byte status;
    public byte[] data;

    public KwpFrame_KLine()
    {
        data = new byte[516];
    }
}
