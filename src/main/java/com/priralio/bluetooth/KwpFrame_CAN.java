/*
 * Public frame fields with a 516-byte data buffer allocated at construction.
 */
package com.priralio.bluetooth;

public class KwpFrame_CAN
{
    public byte BlockType;
    public short BlockDataLength;
    public byte status;
    public byte index;
    public byte chan;
    public byte[] data;

    public KwpFrame_CAN()
    {
        data = new byte[516];
    }
}
