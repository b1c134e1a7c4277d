/*
 * Drives each diag Ecu class through the static readers of CMainControl against a scripted ECU on
 * the VCI simulator. Each test calls use(), which turns hex request/reply pairs into an
 * EcuResponder, installs it on the VciStandIn, sets CMainControl.ecu and asserts InitService.
 * ids() and checkDtcDataClear() then read IDs, DTCs, data titles and values, clear the DTCs, and
 * compare the results as joined strings. connect() must run first so the Bluetooth link is up.
 * disconnect() clears the static ecu and isReadData so no state reaches the next test.
 */
package com.priralio.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priralio.TestVci;
import com.priralio.bluetooth.BluetoothService;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.stubs.vci.EcuResponder;
import com.priralio.stubs.vci.SimEcu;
import com.priralio.stubs.vci.VciStandIn;
import com.priralio.tools.CMainControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The diag/Ecu* classes through CMainControl's readers (CMainControl.ecu set), over the VCI stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcuClassesTest {
	/**
	 * Seventeen ASCII characters; a(VIN) puts them into reply hex so the tests can check that
	 * ReadId and ReadEcuCode return them unchanged.
	 */
	private static final String VIN = "LGHXCAE28F1234567";
	/**
	 * Responder framings: CAN replies go back as bare data, KLINE puts the data length in the
	 * format byte, and KLINE_LENGTH_BYTE sends format 0x80 and a separate length byte.
	 */
	private static final int CAN = 0, KLINE = 1, KLINE_LENGTH_BYTE = 2;
	private VciStandIn vci;

	@Before
	public void connect() throws InterruptedException {
		// Bonds with no responder; each use() installs its own with setEcu.
		vci = TestVci.bond(null);
		assertTrue(VciComServiceObj.gVciComSer.connectToVciBlueDevice(TestVci.NAME));
		// Polls at most 200 times at 25 ms, about five seconds, for the connection thread to reach
		// STATE_CONNECTED; the assert below fails the test if it never does.
		for (int i = 0; i < 200 && VciComServiceObj.gVciComSer.getState() != BluetoothService.STATE_CONNECTED; i++) {
			Thread.sleep(25);
		}
		assertEquals(BluetoothService.STATE_CONNECTED, VciComServiceObj.gVciComSer.getState());
		// Set for every test and reset in disconnect(), so the CMainControl readers always run
		// with it true here.
		CMainControl.isReadData = true;
	}

	@After
	public void disconnect() {
		VciComServiceObj.gVciComSer.disConnectToVciBlueDevice();
		// CMainControl.ecu is static; clearing it keeps one test's ECU from being seen by the
		// next.
		CMainControl.ecu = null;
		CMainControl.isReadData = false;
	}

	@Test
	public void edc17OnKLine() {
		// Shared K-line script of request/reply pairs: the setup requests, then ID, DTC, data and
		// clear requests. Each positive reply's first byte is the request's plus 0x40, as 81 to C1
		// or 21 to 61.
		String[] common = { "81", "C1EF8F", "1081", "5081", "8303005000FF00", "C303", "21B7", "61B7" + a(VIN),
				"1800FF00", "58020115241234E4", "2101", "6101012C", "14FF00", "54FF00" };
		// The extra pair is this ECU's own ID request; ID entries whose request has no scripted
		// reply get a negative reply and show as "--".
		use(new EcuEDC17C55(), KLINE, common, "1A92", "5A92" + a("0281020304"));
		assertEquals("VIN码=" + VIN + "|ECU硬件号=0281020304|ECU软件号=--|系统名称=--|标定数据版本号=--", ids());
		// Expects two DTCs, 19 data titles and as many values, and a clear that succeeds.
		checkDtcDataClear("P0115 冷却液温度传感器电路故障|P1234 未知故障", 19, "数据流1", "300.0  ", "--  ", true);
		assertEquals(VIN, CMainControl.ReadEcuCode());
		assertEquals("此ECU不支持", CMainControl.ReadEcuRunningTime());
		// ExitService must end with STOP_KWP, the last command vci.epiCommands() recorded.
		CMainControl.ExitService();
		assertEquals(VciStandIn.STOP_KWP, (int) last(vci.epiCommands()));

		use(new EcuEDC17C63(), KLINE, common, "1A91", "5A91" + a("1037512345"));
		assertEquals("VIN码=" + VIN + "|ECU零件号=1037512345|ECU硬件号=--|ECU软件号=--|系统名称=--|标定数据版本号=--", ids());
		// Byte 2 of a K-line request frame is its source address (the responder echoes it back as
		// the target), so this checks that EcuEDC17C63 sends from F0.
		assertEquals((byte) 0xF0, last(vci.ecuRequests())[2]);
		checkDtcDataClear("P0115 冷却液温度传感器电路故障|P1234 未知故障", 80, "数据流1", "300.0  ", "--  ", true);
		assertEquals(VIN, CMainControl.ReadEcuCode());
		CMainControl.ExitService();
		assertEquals(VciStandIn.STOP_KWP, (int) last(vci.epiCommands()));

		use(new EcuEDC17CV54(), KLINE, new String[] { "81", "C1EF8F", "8303005000FF00", "C303", "1A90", "5A90" + a(VIN),
				"1A95", "5A95" + a("V1.2"), "1800FF00", "580111502412340E", "210001", "610001012C", "14FF00", "54FF00" });
		assertEquals("VIN码=" + VIN + "|ECU零件号=--|ECU硬件号=--|ECU软件号=--|ECU软件版本号=V1.2|系统名称=--|标定数据版本号=--",
				ids());
		checkDtcDataClear("P0115 冷却液温度传感器电路故障", 58, "数据流1", "300.0  ", "--  ", true);
		assertEquals(VIN, CMainControl.ReadEcuCode());
		assertEquals("此ECU不支持", CMainControl.ReadEcuRunningTime());
	}

	@Test
	public void otherKLineEcus() {
		// KLINE_LENGTH_BYTE framing; this ECU reads DTCs with two requests, 1811FFFF and 1802FFFF,
		// and its data by 21FE.
		use(new EcuJinNingVe(), KLINE_LENGTH_BYTE, new String[] { "81", "C1EF8F", "1081", "5081", "1A90", "5A90" + a(VIN),
				"B050", "F050" + a("HW01"), "1811FFFF", "580201152403002400", "1802FFFF", "5801011524", "14FFFF", "54FFFF",
				"21FE", "61FE7B1AF8" + "00000000000000000000000000000000000000" });
		assertEquals("硬件版本号=HW01|BootLoader版本号=--|软件版本号=--|标定数据版本号=--", ids());
		checkDtcDataClear("P0115 水温传感器或线路故障|P0300 未知故障", 21, "发动机冷却液温度", "83.00  ℃", null, true);
		// A second ReadData call goes to the ECU again; index 1 comes from the same 21FE reply as
		// the first value.
		assertEquals("1726.00  rpm", CMainControl.ReadData().get(1));
		assertEquals(VIN, CMainControl.ReadEcuCode());

		// the VIN comes by 22 F3 05, the data after 62 F3 05
		use(new EcuLongVe(), KLINE, new String[] { "81", "C1EF8F", "1081", "5081", "1A91", "5A91" + a("EDC7"),
				"1A92", "5A920181", "22F305", "62F305" + a(VIN), "1801FFFF", "5801011524", "1803FFFF", "5800", "2101",
				"61010BB8", "14FFFF", "54FFFF" });
		assertEquals("ECU型号=EDC7|ECU版本号=01129|ECU零件号=--|发动机型号=--|整车流水序列号EIN（VIN）=" + VIN, ids());
		// The 5800 reply to 1803FFFF adds no code, so only one DTC is expected.
		checkDtcDataClear("P0115 冷却液温度传感器故障", 9, "发动机转速", "3000.00  rpm", "--  %", true);
		assertEquals(VIN, CMainControl.ReadEcuCode());
		CMainControl.ExitService();
		assertEquals(VciStandIn.STOP_KWP, (int) last(vci.epiCommands()));
	}

	@Test
	public void obdOnCanEcus() {
		// the data frames go on channel 0, the first one the VCI opens after init stops the KWP service
		use(new EcuLongUnit(), CAN, new String[] { "0101", "41018300", "0105", "41057B", "010F", "410F5A", "03",
				"43020236ABCD" });
		// EcuLongUnit reports no ID entries, so the joined string is empty.
		assertEquals("", ids());
		// Null skips the second value. Unlike the next ECU, no 04 pair is scripted here, so the
		// clear is expected to fail.
		checkDtcDataClear("P0236 中冷后进气压力传感器开路|PABCD 未知故障", 13, "故障码数目及故障灯状态", "3  ", null, false);
		assertEquals("83.00  ℃", CMainControl.ReadData().get(2));
		assertEquals("50.00  ℃", CMainControl.ReadData().get(9));
		assertEquals("此ECU不支持读取ECU编码", CMainControl.ReadEcuCode());

		use(new EcuNanYueUnit(), CAN, new String[] { "0902", "490201" + a(VIN), "0101", "41018100", "0104", "4104FF",
				"03", "43010201", "04", "44" });
		assertEquals("ECU的VIN=" + VIN, ids());
		checkDtcDataClear("P0201 喷油驱动第1缸电路故障", 16, "故障个数", "1  ", "100.01  %", true);
		assertEquals(VIN, CMainControl.ReadEcuCode());

		// Set directly without use(), so the EcuNanYueUnit responder is still installed; this
		// class's InitService fails on it, and ReadId and ClearDtc then give null and false.
		CMainControl.ecu = new EcuLongBengGongGui();
		assertFalse(CMainControl.ecu.InitService());
		assertNull(CMainControl.ReadId());
		assertFalse(CMainControl.ClearDtc());
	}

	@Test
	public void idEntryWithoutReplyIsNotTheOneBefore() {
		String[] start = { "81", "C1EF8F", "1081", "5081", "8303005000FF00", "C303" };
		// "1A94" maps to "", so the responder returns null and the ECU never answers it.
		use(new EcuEDC17C55(), KLINE, start, "1A92", "5A92" + a("0281020304"), "1A94", "");
		assertEquals("VIN码=--|ECU硬件号=0281020304|ECU软件号=--|系统名称=--|标定数据版本号=--", ids());

		use(new EcuEDC17C63(), KLINE, start, "1A91", "5A91" + a("1037512345"), "1A92", "");
		assertEquals("VIN码=--|ECU零件号=1037512345|ECU硬件号=--|ECU软件号=--|系统名称=--|标定数据版本号=--", ids());

		use(new EcuJinNingVe(), KLINE_LENGTH_BYTE, start, "B050", "F050" + a("HW01"), "B051", "");
		assertEquals("硬件版本号=HW01|BootLoader版本号=--|软件版本号=--|标定数据版本号=--", ids());
	}

	@Test
	public void negativeDtcReplyIsAnError() {
		for (Ecu ecu : new Ecu[] { new EcuLongUnit(), new EcuNanYueUnit() }) {
			// With no pairs every request gets 7F sid 11; InitService still passes for these CAN
			// ECUs, but the DTC read is refused.
			use(ecu, CAN, new String[0]);
			List<CDtc> dtcs = CMainControl.ReadDtc();
			assertEquals(1, dtcs.size());
			// A refused DTC read comes back as one CDtc carrying the read-error text, not as an
			// empty list.
			assertEquals("读取错误", dtcs.get(0).sDtcName);
		}
	}

	@Test
	public void ecuIdWithSubitemsSerializes() throws IOException {
		EcuId id = new EcuId();
		List<EcuId.EcuIdSubitem> items = new ArrayList<>();
		// EcuIdSubitem is an inner class, so each item holds its EcuId; writeObject throws
		// NotSerializableException if any object in that graph is not Serializable.
		items.add(id.new EcuIdSubitem());
		id.setEcuIdSubitemList(items);
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(id);
	}

	/** Makes ecu the current one, answering the pairs (service data in hex -> reply), and starts it. */
	private void use(Ecu ecu, int kind, String[] pairs, String... more) {
		Map<String, String> replies = new HashMap<>();
		// pairs is read before more, so a key given in both takes its reply from more; each array
		// must hold an even number of strings or p[i + 1] runs past its end.
		for (String[] p : new String[][] { pairs, more }) {
			for (int i = 0; i < p.length; i += 2) {
				replies.put(p[i], p[i + 1]);
			}
		}
		vci.setEcu(responder(kind, replies));
		CMainControl.ecu = ecu;
		// The class's simple name is the failure message, naming the ECU whose init failed.
		assertTrue(ecu.getClass().getSimpleName(), ecu.InitService());
	}

	/** DTCs as "code name|...", the data titles' count and first, the first two values, then what clearing gives. */
	private static void checkDtcDataClear(String dtcs, int signals, String title0, String value0, String value1,
			boolean cleared) {
		StringBuilder s = new StringBuilder();
		for (CDtc d : CMainControl.ReadDtc()) {
			// Each entry is the code (sDtcDes), a space and the name (sDtcName), entries joined by
			// '|'.
			s.append(s.length() > 0 ? "|" : "").append(d.sDtcDes).append(' ').append(d.sDtcName);
		}
		assertEquals(dtcs, s.toString());
		List<String> titles = CMainControl.ReadDataTitle();
		List<String> data = CMainControl.ReadData();
		assertEquals(signals, titles.size());
		assertEquals(signals, data.size());
		assertEquals(title0, titles.get(0));
		assertEquals(value0, data.get(0));
		if (value1 != null) {
			assertEquals(value1, data.get(1));
		}
		// ClearDtc runs last so that the DTC and data reads above see the ECU before it is
		// cleared.
		assertEquals(cleared, CMainControl.ClearDtc());
	}

	private static String ids() {
		StringBuilder s = new StringBuilder();
		for (Map<String, Object> id : CMainControl.ReadId()) {
			// Each ID map gives its label under "dtc_status" and its value under "context".
			s.append(s.length() > 0 ? "|" : "").append(id.get("dtc_status")).append('=').append(id.get("context"));
		}
		return s.toString();
	}

	/** Unknown requests get 7F sid 11, an empty reply none; K-line replies go back as whole frames (format, target, source, [length], data, sum). */
	private static EcuResponder responder(int kind, Map<String, String> replies) {
		return request -> {
			// K-line requests arrive as whole frames, so SimEcu.kLineData takes their data out
			// first; CAN requests are already bare data.
			byte[] data = kind == CAN ? request : SimEcu.kLineData(request);
			String hex = hex(data);
			// Unscripted requests get a negative reply: request 1A94 with no pair gives 7F1A11.
			byte[] reply = bytes(replies.getOrDefault(hex, "7F" + hex.substring(0, 2) + "11"));
			// An empty scripted reply makes the responder return null, so nothing is sent back.
			if (reply.length == 0) {
				return null;
			}
			if (kind == CAN) {
				return reply;
			}
			ByteArrayOutputStream f = new ByteArrayOutputStream();
			// With KLINE the format byte carries the length: a 12-byte reply such as 5A92 plus ten
			// ASCII digits gives 0x8C. KLINE_LENGTH_BYTE sends 0x80 and writes the length after
			// the addresses.
			f.write(kind == KLINE ? 0x80 | reply.length : 0x80);
			// Addresses swap: the request's source (byte 2) becomes the reply's target, and its
			// target (byte 1) becomes the reply's source.
			f.write(request[2]);
			f.write(request[1]);
			if (kind == KLINE_LENGTH_BYTE) {
				f.write(reply.length);
			}
			f.write(reply, 0, reply.length);
			// The checksum is the byte sum of everything written so far, wrapping mod 256: for 82
			// F1 10 50 81 the sum 0x254 leaves 0x54.
			byte sum = 0;
			for (byte b : f.toByteArray()) {
				sum += b;
			}
			f.write(sum);
			return f.toByteArray();
		};
	}

	private static <T> T last(List<T> list) {
		// Throws on an empty list.
		return list.get(list.size() - 1);
	}

	private static String a(String text) {
		// ASCII text as uppercase hex: "V1.2" becomes 56312E32.
		return hex(text.getBytes(StandardCharsets.US_ASCII));
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			// %02X on a Byte prints it unsigned, so (byte) 0xF0 gives "F0" and not a negative
			// value.
			s.append(String.format("%02X", x));
		}
		return s.toString();
	}

	private static byte[] bytes(String hex) {
		// Two hex digits per byte; an empty string gives an empty array, which the responder
		// treats as no reply.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
