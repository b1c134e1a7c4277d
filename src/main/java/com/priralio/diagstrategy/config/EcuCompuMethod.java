/*
 * Holds the parameters of one value conversion: a name, description and unit, a cvtMethod char,
 * two linear coefficients, six further coefficients A to F, two numeric tables and two text
 * tables.
 */
package com.priralio.diagstrategy.config;

import java.util.ArrayList;

public class EcuCompuMethod {
	public String name;
	public String description;
	public String unit;
	public char   cvtMethod;
	public double coeffsLinearA, coeffsLinearB;
	public double coeffsA, coeffsB, coeffsC, coeffsD, coeffsE, coeffsF;
    public ArrayList<ECU_COMPU_TAB>         ecuCompuTabList;
    public ArrayList<ECU_COMPU_TAB>         ecuCompuTabNoIntpList;
    public ArrayList<ECU_COMPU_VTAB_RANGE>  ecuCompuVtabList ;
    public ArrayList<ECU_COMPU_VTAB_RANGE>  ecuCompuVtabRangeList ;
    
    public EcuCompuMethod() {
		name = "";
		description = "";
		unit = "";
		cvtMethod = 0;
		coeffsLinearA = 0.0;
		coeffsLinearB = 0.0;
	    coeffsA = 0.0;
		coeffsB = 0.0;
		coeffsC = 0.0;
		coeffsD = 0.0;
		coeffsE = 0.0;
		coeffsF = 0.0;

		// All four tables start empty and are public, so callers fill them directly; the two
		// numeric lists share ECU_COMPU_TAB and the two text lists share ECU_COMPU_VTAB_RANGE.
		ecuCompuTabList = new ArrayList<ECU_COMPU_TAB>();
		ecuCompuTabList.clear();
		
		ecuCompuTabNoIntpList = new ArrayList<ECU_COMPU_TAB>();
		ecuCompuTabNoIntpList.clear();
		
		ecuCompuVtabList = new ArrayList<ECU_COMPU_VTAB_RANGE>() ;
		ecuCompuVtabList.clear();
		ecuCompuVtabRangeList = new ArrayList<ECU_COMPU_VTAB_RANGE>() ;
		ecuCompuVtabRangeList.clear();
	}
}
