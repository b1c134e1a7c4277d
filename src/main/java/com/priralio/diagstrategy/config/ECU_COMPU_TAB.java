/*
 * One input-to-output pair of doubles, both zero until assigned through the public fields.
 */
package com.priralio.diagstrategy.config;

public class ECU_COMPU_TAB {
	public double inVal;
	public double outVal;
	
	public ECU_COMPU_TAB() {
		inVal = 0;
		outVal = 0;
	}
}
