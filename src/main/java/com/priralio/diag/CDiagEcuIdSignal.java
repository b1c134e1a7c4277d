/*
 * Public-field holder for one identification signal: bit offset and length, text content starting
 * as "--", unit, and three data-type constants.
 */
package com.priralio.diag;

public class CDiagEcuIdSignal {

    public static final int DT_ASCII= 0x01;
    public static final int DT_NUM= 0x02;
    public static final int DT_BCD= 0x03;

    public int nLID=0;
    public String sName="";
    public int nBitLen=0;
    public int nBitOffset=0;
    public String sContent="--";
    public String sUnit="";
    public int nDataType=0;
}
