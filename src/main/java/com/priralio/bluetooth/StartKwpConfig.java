/*
 * Plain public fields for a channel, two IDs, BSmax and STmin.
 */
package com.priralio.bluetooth;

public class StartKwpConfig
{
    public byte chan;
    public short RxID;
    public short TxID;
    public byte BSmax;
    public byte STmin;
}
