/*
 * Holds one sub signal being read: its source positions, its compute method index, and its latest
 * value and display text.
 */
package com.priralio.diagstrategy.config;

public class READ_MNT_SUB_SIGNAL {
	public int subSignalIndex = 0;
	// 计算方式索引
	public int compuMethodIndex = 0;
	// 合法性
	public boolean isValid = true;
	public String sigName = "";
	public String disValue = "";
	public double value = 0.0;
	
	@Override
	public String toString(){
		// Joins the name, validity flag and display text with ": ", for example "Speed: true:
		// ---".
		StringBuffer tmp = new StringBuffer();
		tmp.append(sigName + ": " + isValid + ": " + disValue);
		return tmp.toString();
	}
}
