/*
 * Tests the ECU-config reader by reading its log rather than a return value. The test writes a
 * small XML file to external storage with one init record, one ECU id that has one subitem, one
 * monitored signal that has one subitem, and one fault code. It then runs the reader under
 * Robolectric and searches the messages logged under tag TT for the fields the reader should
 * print. ShadowLog captures the android.util.Log calls, so the file and that log are all the test
 * shares with the reader.
 */
package com.priralio.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.priralio.tools.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** FileUtils.ReadEcuConfigFromXml parses QCFile/Config/VECU.xml and logs what it read. */
@RunWith(RobolectricTestRunner.class)
public class VecuXmlTest {

	@Test
	public void parsesInitIdsSignalsAndDtcs() throws Exception {
		File xml = new File(Environment.getExternalStorageDirectory() + FileUtils.conPath + "VECU.xml");
		// The folder may not exist yet in Robolectric's external storage, and Files.write creates
		// no parent folders, so without this the write throws.
		xml.getParentFile().mkdirs();
		Files.write(xml.toPath(), ("<VECU><InitInformation Channel=\"1\" InitType=\"2\" InitParm1=\"10400\" InitParm2=\"81\"/>"
				+ "<EcuIdList><EcuIdItem EcuIdLid=\"144\" EcuIdEnName=\"VIN\" EcuIdCnName=\"车辆识别码\" EcuIdDataLength=\"17\"><EcuIdSubitemList>"
				+ "<EcuIdSubitemItem EcuIdSubitemEnName=\"VIN\" EcuIdSubitemCnName=\"VIN码\" EcuIdSubitemDataType=\"1\" EcuIdSubitemBitOffset=\"0\" EcuIdSubitemBitLength=\"136\"/>"
				+ "</EcuIdSubitemList></EcuIdItem></EcuIdList>"
				+ "<EcuMntSignalList><EcuMntSignalItem EcuMntSignalLid=\"1\" EcuMntSignalAddress=\"0\" EcuMntSignalEnName=\"engine\" EcuMntSignalCnName=\"发动机\""
				+ " EcuMntSignalDataLength=\"2\" EcuMntSignalSampleCys=\"1000\" EcuMntSignalDescription=\"\"><EcuMntSignalSubitemList>"
				+ "<EcuMntSignalSubitemItem EcuMntSignalSubitemEnName=\"n\" EcuMntSignalSubitemCnName=\"发动机转速\" EcuMntSignalSubitemDataType=\"0\""
				+ " EcuMntSignalSubitemBitOffset=\"0\" EcuMntSignalSubitemBitLength=\"16\" EcuMntSignalSubitemCvtMethod=\"LIN_RPM\""
				+ " EcuMntSignalSubitemValidMax=\"3000\" EcuMntSignalSubitemValidMin=\"0\" EcuMntSignalSubitemDisplayColor=\"0\" EcuMntSignalSubitemUnit=\"rpm\"/>"
				+ "</EcuMntSignalSubitemList></EcuMntSignalItem></EcuMntSignalList>"
				+ "<EcuDtcList><EcuDtcItem EcuDtc=\"400\" EcuDtcEnDescription=\"rail sensor\" EcuDtcCnDescription=\"共轨压力传感器\" EcuDtcSpn=\"157\""
				+ " EcuDtcFmi=\"3\" EcuDtcObdInfo=\"\" EcuDtcFrzFrameName=\"FF_KL\" EcuDtCDataEx=\"EX_KL\" EcuDtcAdivceFileName=\"--\"/></EcuDtcList></VECU>")
				.getBytes(StandardCharsets.UTF_8));

		// Drops log entries left by setup or earlier tests, so the exact-line and count checks
		// below see only this read.
		ShadowLog.clear();
		new FileUtils().ReadEcuConfigFromXml("VECU.xml", RuntimeEnvironment.getApplication());

		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TT")) {
			logged.add(item.msg);
		}
		// The joined text serves the substring checks and doubles as the failure message; the list
		// serves the exact-line and count checks.
		String all = String.join("\n", logged);
		assertTrue(all, all.contains("Channel:1    InitType:2    InitParm1:10400    InitParm2:81"));
		// An exact match against a whole logged line, so the count must be 1 and nothing else may
		// follow it on that line.
		assertTrue(all, logged.contains("EcuIDList.size()=============>1"));
		assertTrue(all, all.contains("EcuIdLid:144EcuIdEnName:VINEcuIdCnName:车辆识别码EcuIdDataLength:17"));
		assertTrue(all, all.contains("EcuMntSignalLid:1"));
		// The trailing spaces must come right after the name in the logged text.
		assertTrue(all, all.contains("EcuMntSignalSubitemCnName:发动机转速   "));
		// The ValidMax attribute is expected under the name RangeMax and as a floating value, so
		// 3000 in the file shows as 3000.0.
		assertTrue(all, all.contains("EcuMntSignalSubitemRangeMax:3000.0"));
		assertTrue(all, all.contains("EcuDtcNumber:400EcuDtcEnDescription:rail sensor"));
		// Exactly one fault-code line: logging the single DTC twice, or not at all, fails here
		// even where the contains check above passes.
		assertEquals(1, logged.stream().filter(s -> s.startsWith("EcuDtcNumber:")).count());
	}
}
