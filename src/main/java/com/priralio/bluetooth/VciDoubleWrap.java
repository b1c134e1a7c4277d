/*
 * Mutable double holder that lets a method hand a value back through a parameter.
 */
package com.priralio.bluetooth;

/**
 * 对象封装类
 */
public class VciDoubleWrap {

	public double data = 0;

	public double getData() {
		return data;
	}

	public void setData(double data) {
		this.data = data;
	}

}
