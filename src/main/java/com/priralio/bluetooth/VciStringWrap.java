/*
 * Mutable String holder that lets a method hand text back through a parameter.
 */
package com.priralio.bluetooth;

/**
 * 字符串封装类
 */
public class VciStringWrap {

	public String data = "";

}
