/*
 * Reuses the whole EDC17C55 flash sequence and changes only the tester address used in frames.
 */
package com.priralio.diag;

/**
 * 刷写EDC17C63：与EDC17C55的流程相同，测试仪地址为 0xF0（同EcuEDC17C63）。
 */
public class FlashEDC17C63 extends FlashEDC17C55 {
	public FlashEDC17C63() {
		testerAddress = 0xF0;
	}
}
