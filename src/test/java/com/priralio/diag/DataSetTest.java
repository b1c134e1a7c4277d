/*
 * Copies the bundled project data into the app's resource home and has ProjectCfgFiles scan it
 * fresh. It then checks that the one manufacturer's truck lists four ECUs whose .pro, .edf, icon
 * and advice files all resolve. For each ECU it loads the DiagService class its .pro names,
 * through the same private loader the app uses. It drives that service with a proxy protocol that
 * hands out queued replies, so the DTC codes and freeze frame the service decodes are checked
 * against the .edf's.
 */
package com.priralio.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.priralio.bluetooth.VciInterger;
import com.priralio.car.config.CarDirInfo;
import com.priralio.car.config.EcuDirInfo;
import com.priralio.diagcom.management.DiagService;
import com.priralio.diagcom.management.DiagServiceComProtocol;
import com.priralio.diagcom.management.DiagServiceMacro;
import com.priralio.diagcom.management.EcuComManagement;
import com.priralio.diagstrategy.config.ECU_DTC;
import com.priralio.diagstrategy.config.EcuDiagInfo;
import com.priralio.diagstrategy.config.EcuDiagStrategyCfg;
import com.priralio.diagstrategy.config.EcuDtcExtdata;
import com.priralio.diagstrategy.config.EcuFrzFrame;
import com.priralio.diagstrategy.config.Global;
import com.priralio.diagstrategy.config.ProjectCfgFiles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.stream.Stream;

/**
 * The data set as ProjectCfgFiles scans and reads it, and each ECU's DTC codes as its DiagService
 * module returns them from an ECU reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSetTest {

	/**
	 * Runs after every test: clearing the singleton makes the next ProjectCfgFiles.instance() scan
	 * the disk again instead of reusing a scan made over other files.
	 */
	@After
	public void forgetScan() {
		ReflectionHelpers.setStaticField(ProjectCfgFiles.class, "singleInstance", null);
	}

	@Test
	public void fourEcusWithTheirProAndEdfAndTheDiagServiceTheyName() throws Exception {
		Path src = Paths.get("src/main/data/Projects");
		Path dst = Paths.get(Global.RES_HOME_DIR, "Projects");
		// Files.walk yields a directory before anything inside it, so each folder exists before
		// files are copied into it. Resolving the relative path's string keeps only its names,
		// e.g. src/main/data/Projects/DFCV/x.pro lands at RES_HOME_DIR/Projects/DFCV/x.pro.
		try (Stream<Path> all = Files.walk(src)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path to = dst.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					// REPLACE_EXISTING lets a later run, or a test that already extracted the data
					// set, overwrite the copies.
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// folders holding only a file with a short name, no logo or car image, are passed over
		for (Path folder : new Path[] { dst.resolve("Other"), dst.resolve("DFCV/Bus") }) {
			Files.createDirectories(folder);
			Files.write(folder.resolve("ab"), new byte[0]);
		}
		// Dropped here too, so the scan below sees the copied tree and the two short-name folders,
		// not a scan made earlier in this JVM.
		forgetScan();
		ProjectCfgFiles cfg = ProjectCfgFiles.instance();
		assertEquals(1, cfg.getCarManufacturerDirInfoList().size());
		assertEquals("DFCV", cfg.getCurCarManufacturerDirInfo().getManufacturerName());
		CarDirInfo car = cfg.getCurCarDirInfo();
		assertEquals("Truck", car.getCarTypeName());
		assertEquals(4, car.getMaintainSerEcuDirInfoList().size());
		Context context = RuntimeEnvironment.getApplication();

		for (EcuDirInfo ecu : car.getMaintainSerEcuDirInfoList()) {
			String name = ecu.getEcuName();
			assertTrue(new File(ecu.getEcuPath() + ecu.getModuleIcon()).isFile());
			// Reading a .pro makes it the strategy getCurDiagStrategyCfg returns, so each ECU's
			// read must come before its getters.
			assertTrue(cfg.readDiagStrategyFile(ecu.getEcuPath() + name + ".pro"));
			EcuDiagStrategyCfg pro = cfg.getCurDiagStrategyCfg();
			String parName = pro.getDstProtocolDll().getParName();
			assertEquals("com.priralio.diagcom.management.EcuDiagService" + name, parName);
			// loaded as openEcuCom loads it: no dll file, the app's class loader supplies the class
			EcuComManagement com = EcuComManagement.instance();
			// The method is private, hence the reflective call. True means an instance of parName
			// was made and stored, which getDiagService then returns.
			assertEquals(true, ReflectionHelpers.callInstanceMethod(com, "getDiagServiceInstance",
					ClassParameter.from(String.class, ecu.getEcuPath() + "dll/" + pro.getDstProtocolDll().getDllName()),
					ClassParameter.from(String.class, parName), ClassParameter.from(Context.class, context),
					ClassParameter.from(ClassLoader.class, getClass().getClassLoader())));
			DiagService service = com.getDiagService();
			assertEquals(parName, service.getClass().getName());

			// The .edf's file name comes from the .pro just read, and reading it replaces
			// getCurEcuDiagInfo, so the checks below concern this ECU only.
			assertTrue(name, cfg.readEcuDiagInfoFile(name, ecu.getEcuPath() + pro.getEcuDiagInfoName()));
			EcuDiagInfo info = cfg.getCurEcuDiagInfo();
			assertEquals(3, info.getEcuIdInfoList().size());
			assertTrue(info.getEcuMntSignalList().size() >= 2);
			ECU_DTC first = info.getEcuDtcInfoList().get(0);
			// frz is set only when a freeze frame has the first DTC's name and at least one
			// subitem. ext works the same way for extended data, and a DataEx of "--" is accepted
			// in its place.
			boolean frz = false, ext = false;
			for (EcuFrzFrame f : info.getEcuFrzFrameList()) {
				frz |= f.getEnName().equals(first.getFrzFrameName()) && !f.getEcuFrzFrameSubitemList().isEmpty();
			}
			for (EcuDtcExtdata x : info.getEcuDtcExtdataList()) {
				ext |= x.getEnName().equals(first.getDataEx()) && !x.getEcuExtdataSubitemList().isEmpty();
			}
			assertTrue(name, frz && (ext || "--".equals(first.getDataEx())));
			assertTrue(new File(ecu.getEcuPath() + "advice/" + first.getAdviceFileName()).isFile());

			// the module's codes from the documented reply equal the .edf's, and it finds the
			// first one's freeze frame (data 3E 80 ...)
			Deque<byte[]> replies = new ArrayDeque<>();
			// Index 0 is the ECU's DTC reply and index 1 its freeze frame reply. The queue is
			// served strictly in order, one entry per Get...DiagData call.
			String dtcReply = REPLIES.get(name)[0];
			if (name.equals("Edc7Edc16")) {
				// Queued ahead of the DTC reply, so this module's first two reads receive these
				// two frames.
				add(replies, "83 F1 10 C1 8F EA 00", "83 F1 10 C3 00 00 00");
			}
			add(replies, dtcReply);
			if (name.startsWith("Edc")) {
				add(replies, dtcReply); // KWP modules read the DTCs again before the freeze frame
			}
			add(replies, REPLIES.get(name)[1]);
			// The proxy becomes the service's protocol. A read made after the queue is empty makes
			// the proxy return 1 instead of 0.
			assertEquals(0, service.initService(replying(replies)));
			DiagServiceMacro.ParameterReadDtc read = new DiagServiceMacro.ParameterReadDtc();
			// The .edf's first read type supplies both request parameters. The service fills
			// outNumberOfDtc and outDtcRsBuf from the queued reply.
			read.readParam0 = info.getEcuDtcReadTypeList().get(0).getDtcRdFirstParam();
			read.readParam1 = info.getEcuDtcReadTypeList().get(0).getDtcRdSecondParam();
			assertEquals(0, service.readDTC(read));
			assertEquals(2, read.outNumberOfDtc);
			assertEquals(first.getDtc(), read.outDtcRsBuf[0]);
			assertEquals(info.getEcuDtcInfoList().get(1).getDtc(), read.outDtcRsBuf[1]);
			DiagServiceMacro.ParaInOutBuf frame = new DiagServiceMacro.ParaInOutBuf();
			// The freeze frame is asked for by the DTC value just decoded. The 0x80 check casts to
			// byte because Java bytes are signed: the buffer holds -128, not 128.
			assertEquals(name, 0, service.readFrzFrame(first.getDtc(), frame));
			assertEquals(0x3E, frame.inOutBuf[0]);
			assertEquals((byte) 0x80, frame.inOutBuf[1]);
		}
	}

	/**
	 * Keys must equal the ECU folder names, because REPLIES.get(name)[0] throws for a name not
	 * listed. Map.of builds a fixed map.
	 */
	static final java.util.Map<String, String[]> REPLIES = java.util.Map.of(
			"Acm", new String[] {"59 02 FF 20 EE 00 09 20 47 13 08", "59 04 20 EE 00 09 3E 80 82 3C"},
			"DenSo", new String[] {"59 02 FF 00 87 00 09 02 01 13 08", "59 04 00 87 00 09 01 01 00 3E 80 06 40"},
			"Edc17", new String[] {"58 02 10 00 E0 25 10 20", "52 3E 80 82 3C 00"},
			"Edc7Edc16", new String[] {"88 F1 10 58 02 19 00 E0 33 50 20 00", "85 F1 10 52 3E 80 82 00"});

	/**
	 * Turns each space-separated hex string into one byte array, e.g. "83 F1" gives {0x83, 0xF1}.
	 * parseInt returns 241 for F1, and the byte cast keeps its low eight bits, -15.
	 */
	static void add(Deque<byte[]> q, String... hex) {
		for (String h : hex) {
			String[] b = h.split(" ");
			byte[] r = new byte[b.length];
			for (int i = 0; i < b.length; i++) {
				r[i] = (byte) Integer.parseInt(b[i], 16);
			}
			q.add(r);
		}
	}

	/** A protocol that acknowledges every command and answers each read with the next reply. */
	static DiagServiceComProtocol replying(Deque<byte[]> replies) {
		// A JDK dynamic proxy. Each GetCanDiagData or GetKLineDiagData call takes the next queued
		// reply, copies it into the caller's buffer and records its length. Every other method
		// returns 0, and so does a read while replies remain.
		return (DiagServiceComProtocol) Proxy.newProxyInstance(DiagServiceComProtocol.class.getClassLoader(),
				new Class<?>[] {DiagServiceComProtocol.class}, (proxy, m, args) -> {
					if (m.getName().matches("Get(Can|KLine)DiagData")) {
						byte[] r = replies.poll();
						if (r == null) {
							return 1;
						}
						// The CAN read takes its buffer at argument 2 and its length holder at 3;
						// the K-line read takes them at 0 and 1. The buffer must be at least as
						// long as the reply or arraycopy throws.
						int at = m.getName().startsWith("GetCan") ? 2 : 0;
						System.arraycopy(r, 0, (byte[]) args[at], 0, r.length);
						((VciInterger) args[at + 1]).setData(r.length);
					}
					return 0;
				});
	}
}
