/*
 * Public-field description of one sub-signal: bit offset and length, linear offset and factor
 * (factor starts at 1.0), a data-type code with five constants 0 to 4, and an enum map left null.
 */
package com.priralio.diag;

import java.util.Map;

public class CDiagMntSubSignal {
	public static final int UINT=0;
	public static final int SINT=1;
	public static final int FLOAT=2;
	public static final int DOUBLE=3;
	public static final int TYPEENUM=4;
	
	public String sName="";
	public String sUnit="";
	public int nBitOffset=0;
	public int nBitLength=0;
	public double dbLinearOffset=0.0;
	public double dbLinearFactor=1.0;
	public int nDataType=0;
	public String sContent="";
	public Map<Integer,String> enumValue;
}
