/*
 * One field of an ECU identification record, located by bit offset and bit length, with dataType
 * choosing how the bits are shown. Names default to empty and numbers to zero.
 */
package com.priralio.diagstrategy.config;

/*****************************ECU标识子项*****************************/
public class ECU_ID_SUBITEM {
	String enName;
	String cnName;
	int    bitLength;
	int    bitOffset;
	int    dataType;//0 数值, 1 ASCII, 2 BCD
	public ECU_ID_SUBITEM(){
		enName = "";
		cnName = "";
		bitLength = 0;
		bitOffset = 0;
		dataType = 0;
	}
	public String getCnName() {
		return cnName;
	}
	public int getDataType() {
		return dataType;
	}
	public int getBitOffset() {
		return bitOffset;
	}
	public int getBitLength() {
		return bitLength;
	}
}
