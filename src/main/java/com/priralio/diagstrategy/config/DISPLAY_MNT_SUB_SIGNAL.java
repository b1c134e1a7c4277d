/*
 * Display settings for one sub-signal; the class has no accessors, so only code in this package
 * can read or change its package-private fields.
 */
package com.priralio.diagstrategy.config;

public class DISPLAY_MNT_SUB_SIGNAL {
	int     subSignalIndex ;
	int     color ;
	int     compuMethodIndex ;
	boolean isSelect ;
	boolean isSelectChanged ;
	int     curveId;
	
	public DISPLAY_MNT_SUB_SIGNAL() {
		subSignalIndex = 0 ;
		color = 0 ;
		compuMethodIndex = 0 ;
		isSelect = false ;
		isSelectChanged = false ;
		curveId = 0;
	}
}
