/*
 * Pairs a numeric input range, given by a minimum and a maximum, with an output text; all three
 * start at zero or empty.
 */
package com.priralio.diagstrategy.config;

public class ECU_COMPU_VTAB_RANGE {
	public double inValMin;
	public double inValMax;
	public String outVal;
	public ECU_COMPU_VTAB_RANGE(){
		inValMin = 0;
		inValMax = 0;
		outVal = "";
	}
}
