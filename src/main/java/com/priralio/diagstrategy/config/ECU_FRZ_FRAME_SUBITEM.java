/*
 * Describes one field of a freeze-frame record: its names, unit, conversion method name, bit
 * offset and length, value type and byte order. All values default to empty strings or zero, and
 * only code in this package can set them; the getters expose them read-only.
 */
package com.priralio.diagstrategy.config;

/*****************************冻结帧子项*****************************/
public class ECU_FRZ_FRAME_SUBITEM {
	String enName;
	String cnName;
	String unit;
	String cvtMethod;//计算方法名称
	int    bitLength;
	int    bitOffset;
	int    dataType;//0 无符号, 1 有符号, 2 float, 3 double
	int    orderFmt;//1 Intel, 0 Motorola
	public ECU_FRZ_FRAME_SUBITEM(){
		enName = "";
		cnName = "";
		unit = "";
		cvtMethod = "";
		bitLength = 0;
		bitOffset = 0;
		dataType = 0;
		orderFmt = 0;
	}
	public String getCnName() {
		return cnName;
	}
	public String getUnit() {
		return unit;
	}
	public String getCvtMethod() {
		return cvtMethod;
	}
	public int getBitLength() {
		return bitLength;
	}
	public int getBitOffset() {
		return bitOffset;
	}
	public int getDataType() {
		return dataType;
	}
	public int getOrderFmt() {
		return orderFmt;
	}
}
