/*
 * Display record pairing a freeze-frame or DTC extended-data value, as text and as a double, with
 * its item definition.
 */
package com.priralio.diagstrategy.config;

public class EcuShowInfoFrzFrame {
	public String sData;
	public double dbData;
	public ECU_FRZ_FRAME_SUBITEM frzFramePointer;
	public ECU_DTC_EXTDATA_SUBITEM dtcExtDataPointer;
}
