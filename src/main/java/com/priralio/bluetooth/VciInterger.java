/*
 * Holds one int that a called method fills in, so the caller can read the value back from data
 * after the call returns.
 */
package com.priralio.bluetooth;

/** A mutable int that the protocol calls fill in for their callers (lengths, offsets, indexes). */
public class VciInterger {
	public int data;

	public VciInterger() {
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
