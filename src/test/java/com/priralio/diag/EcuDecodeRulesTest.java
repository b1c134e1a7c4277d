/*
 * Checks how EcuComManagement.getSigPhysicalValue turns raw reply bytes into shown text, using the
 * signal layouts and compute methods of the Acm.edf loaded before each test. show() looks up a
 * sub-signal's bit offset, length, byte order and data type. It also finds the compute method
 * index that ReadMntDataCfg's selected signals give that sub-signal, and decodes a zero-padded
 * buffer with both. The tests vary the raw bytes to reach each layout and method, and one builds a
 * compute method by hand to test convertRawToPhy directly.
 */
package com.priralio.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.priralio.bluetooth.VciDoubleWrap;
import com.priralio.bluetooth.VciStringWrap;
import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.ECU_COMPU_TAB;
import com.priralio.diagstrategy.config.ECU_MNT_SIGNAL_SUBITEM;
import com.priralio.diagstrategy.config.EcuCompuMethod;
import com.priralio.diagstrategy.config.ProjectCfgFiles;
import com.priralio.diagstrategy.config.READ_MNT_SELECTED_SIGNAL;
import com.priralio.diagstrategy.config.ReadMntDataCfg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules EcuComManagement.getSigPhysicalValue decodes live data by, on the Acm ECU's .edf of
 * the data set (layouts and methods listed in its signal groups 257, 258 and 259).
 */
@RunWith(RobolectricTestRunner.class)
public class EcuDecodeRulesTest {

	static final String ACM = "src/main/data/Projects/DFCV/Truck/MaintainService/Acm/Acm.edf";

	@Before
	public void loadAcm() {
		// Runs before each test so that getCurEcuDiagInfo refers to the Acm file.
		assertTrue(ProjectCfgFiles.instance().readEcuDiagInfoFile("Acm", ACM));
	}

	/** The shown text of sub-signal (group, sub) for the reply data given in hex; "!" marks a false return. */
	static String show(int group, int sub, String hex) {
		// 256 zero bytes, so a signal reaching past the given hex reads zeros; more than 256 hex
		// bytes would overflow the array.
		byte[] data = new byte[256];
		String[] b = hex.split(" ");
		for (int i = 0; i < b.length; i++) {
			data[i] = (byte) Integer.parseInt(b[i], 16);
		}
		ECU_MNT_SIGNAL_SUBITEM s = ProjectCfgFiles.instance().getCurEcuDiagInfo().getEcuMntSignalList()
				.get(group).getEcuMntSgnSitemList().get(sub);
		// Stays -2 when no selected signal matches; if several match, the last one wins.
		int method = -2;
		for (READ_MNT_SELECTED_SIGNAL sel : ReadMntDataCfg.instance().getSelectedSignals()) {
			if (sel.groupIndex == group && sel.subSignalIndex == sub) {
				method = sel.compuMethodIndex;
			}
		}
		VciStringWrap text = new VciStringWrap();
		boolean ok = EcuComManagement.getSigPhysicalValue(method, data, new VciDoubleWrap(), text,
				s.getBitOffset(), s.getBitLength(), s.getOrderFmt(), s.getDataType());
		// On a false return the text is still returned, with "!" appended.
		return ok ? text.data : text.data + "!";
	}

	@Test
	public void byteOrderAndDataTypes() {
		// 257: SCR temperature 0/16 Motorola, NOx 32/16 Intel on the same reply
		assertEquals("27.00", show(0, 0, "25 80 C8 02 10 27"));
		// Same reply as above, read at bits 32..47 in Intel order.
		assertEquals("300.00", show(0, 3, "25 80 C8 02 10 27"));
		// 258: ambient temperature 0/8 signed, dosing 8/32 float Motorola
		assertEquals("-10.00", show(1, 0, "F6"));
		// A signed 8-bit value spans -128 (80) to 127 (7F).
		assertEquals("-128.00", show(1, 0, "80"));
		assertEquals("127.00", show(1, 0, "7F"));
		// Bytes 1..4 are 41 20 00 00, the IEEE 754 single for 10.0.
		assertEquals("10.00", show(1, 1, "00 41 20 00 00"));
		// 259: total 16/64 double Motorola
		assertEquals("100.00", show(2, 1, "00 00 40 59 00 00 00 00 00 00"));
		// 258: a nibble (bits 56..59) of one byte
		assertEquals("2.00", show(1, 4, "00 00 00 00 00 00 00 97"));
	}

	@Test
	public void computeMethods() {
		// linear, value table, interpolated table (clamped above), rational
		assertEquals("80.00", show(0, 1, "00 00 C8"));
		assertEquals("运行", show(0, 2, "00 00 00 02"));
		// A raw value with no entry in the value table gives empty text.
		assertEquals("", show(0, 2, "00 00 00 09"));
		assertEquals("10.00", show(1, 2, "00 00 00 00 00 64"));
		// FA is past the table's last input, so the output stays at the last point's value.
		assertEquals("60.00", show(1, 2, "00 00 00 00 00 FA"));
		assertEquals("50.00", show(2, 0, "00 64"));
		// text range (method 7) reads its range list
		assertEquals("关闭", show(1, 3, "00 00 00 00 00 00 00"));
		assertEquals("加热中", show(1, 3, "00 00 00 00 00 00 7B"));
		assertEquals("无效", show(1, 3, "00 00 00 00 00 00 FF"));
		// no compute method of that name: "---" and not valid
		assertEquals("---!", show(1, 5, "00 00 00 00 00 00 00 97"));
		// table without interpolation (method 5): below the first input gives the first output
		EcuCompuMethod step = new EcuCompuMethod();
		// Two points, (10, 100) and (20, 200); raw 5 lies below the first input, so the first
		// output, 100, is expected.
		step.cvtMethod = 5;
		for (int in = 10; in <= 20; in += 10) {
			ECU_COMPU_TAB point = new ECU_COMPU_TAB();
			point.inVal = in;
			point.outVal = in * 10;
			step.ecuCompuTabNoIntpList.add(point);
		}
		ProjectCfgFiles.instance().getCurEcuDiagInfo().getEcuCompuMethodList().add(step);
		VciStringWrap text = new VciStringWrap();
		// The index is that of the method just appended, and 5 is the raw value.
		EcuComManagement.convertRawToPhy(ProjectCfgFiles.instance().getCurEcuDiagInfo().getEcuCompuMethodList().size() - 1,
				5, new VciDoubleWrap(), text);
		assertEquals("100.00", text.data);
	}
}
