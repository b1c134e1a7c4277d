/*
 * One monitor sub signal's position, compute-method index and selection flag, as set by
 * ReadMntDataCfg.
 */
package com.priralio.diagstrategy.config;

public class READ_MNT_SELECTED_SIGNAL {
	public int groupIndex = 0;
	public int subSignalIndex = 0;
	public String signalName = "";
	public int compuMethodIndex = 0;
	public boolean isSelected = false;
}
