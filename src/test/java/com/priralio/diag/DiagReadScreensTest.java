/*
 * Drives the diagnosis screens end to end under Robolectric. Each test bonds a SimEcu to TestVci
 * and walks MainActivity, the VCI list and the ECU list to the chosen ECU's function list. It then
 * opens a read screen and compares its rows with what the SimEcu was given. Screens read on real
 * background threads, so waitFor sleeps and idles the main looper until the wanted rows appear,
 * and workersEnded checks those threads finish. The two start helpers follow the intent an
 * activity just fired and assert which activity it names; rows flattens laid-out list items into
 * "a | b" strings.
 */
package com.priralio.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.TestVci;
import com.priralio.activity.DiagEcuListActivity;
import com.priralio.activity.DiagFunctionListActivity;
import com.priralio.activity.DiagReadDTCActivity;
import com.priralio.activity.DiagReadDataActivity;
import com.priralio.activity.DiagReadDataSelectSignalActivity;
import com.priralio.activity.DiagReadDtcExtendDataActivity;
import com.priralio.activity.DiagReadDtcFrzFrameActivity;
import com.priralio.activity.DiagReadIdActivity;
import com.priralio.activity.DiagTestServiceContainer;
import com.priralio.activity.DiagTestServiceListActivity;
import com.priralio.activity.DiagVciListActivity;
import com.priralio.activity.FixAdviceActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.R;
import com.priralio.car.config.EcuDirInfo;
import com.priralio.diagstrategy.config.DstDllInfo;
import com.priralio.diagstrategy.config.ProjectCfgFiles;
import com.priralio.stubs.vci.SimEcu;
import com.priralio.tools.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The read screens from DiagFunctionListActivity, over the VCI stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiagReadScreensTest {
	/**
	 * A 17-character VIN set on each module's VIN identifier and expected back unchanged in the ID
	 * rows and the test service's reply.
	 */
	private static final String VIN = "LGAX2A135E1000001";
	/**
	 * The same bytes serve as a live data reply and as a freeze frame. The live screen is expected
	 * to show them as 1000 rpm and 50 ℃.
	 */
	private static final byte[] RPM_1000_CT_50 = { 0x1F, 0x40, 0x5A, 0x32, 0x01 };

	@Test
	public void readIdShowsNumbersTextAndBcdOnEachModuleAndDashesForAFailedRead() throws Exception {
		// Acm: the software version (F195) is not answered, so both of its rows show "---"
		assertEquals(Arrays.asList("VIN码 | " + VIN, "ECU序列号 | 12345678", "软件版本号 | ---", "软件补丁号 | ---"),
				readIds("Acm", SimEcu.udsOnCan().id(0xF190, VIN).id(0xF18C, new byte[] { 0x78, 0x56, 0x34, 0x12 })));
		// Unanswered identifiers still get a row, showing "---". The shown numbers trace the byte
		// order: F18C's 78 56 34 12 shows as 12345678, and F193's 01 02 as 513 = 0x0201.
		assertEquals(Arrays.asList("VIN码 | " + VIN, "ECU序列号 | ---", "硬件版本号 | 513"),
				readIds("DenSo", SimEcu.udsOnCan().id(0xF190, VIN).id(0xF193, new byte[] { 0x01, 0x02 })));
		SimEcu kwp = SimEcu.kwpOnCan();
		// The same answers go to a KWP-on-CAN and a K-line SimEcu, and comparing by identity with
		// kwp picks the module name. 0x91's 10 27 00 00 shows as 10000 = 0x2710, low byte first,
		// and 0x94's 21 43 65 87 as 87654321.
		for (SimEcu ecu : new SimEcu[] { kwp, SimEcu.kwpOnKLine() }) {
			ecu.id(0x90, VIN).id(0x94, new byte[] { 0x21, 0x43, 0x65, (byte) 0x87 }).id(0x91, new byte[] { 0x10, 0x27, 0, 0 });
			assertEquals(Arrays.asList("VIN码 | " + VIN, "软件号 | 87654321", "硬件号 | 10000"),
					readIds(ecu == kwp ? "Edc17" : "Edc7Edc16", ecu));
		}
		// The reading threads of all four ID screens opened above must have ended by now.
		workersEnded();
	}

	@Test
	public void readDtcShowsCodeStatusAndDescriptionOnEachModule() throws Exception {
		// 0x123456 has no entry in the .edf, so its description is the fallback text while its
		// code and status still show.
		assertEquals(Arrays.asList("0x20EE00 | 0x09 --- 当前故障, 已确认 | SCR催化器转化效率过低",
				"0x204713 | 0x08 --- 非当前, 已确认 | 尿素喷射阀电路开路", "0x123456 | 0x01 --- 当前故障 | 未知故障"),
				dtcRows(readDtcs("Acm", SimEcu.udsOnCan().dtc(0x20EE00, 0x09).dtc(0x204713, 0x08).dtc(0x123456, 0x01))));
		// DenSo's 0x008700 is shown without its leading zeros, as 0x8700.
		assertEquals(Arrays.asList("0x8700 | 0x89 --- 当前故障, 已确认, 请求报警灯 | 共轨压力过低"),
				dtcRows(readDtcs("DenSo", SimEcu.udsOnCan().dtc(0x008700, 0x89))));
		// KWP modules: bits 4..13 of the two code bytes, status bits 5-6 and 7
		assertEquals(Arrays.asList("0x0100 | 0xE0 --- 当前故障, 报警灯亮 | 空气流量计信号不可信", "0x0251 | 0x20 --- 历史故障 | 轨压偏差过大"),
				dtcRows(readDtcs("Edc17", SimEcu.kwpOnCan().dtc(0x1003, 0xE0).dtc(0x2510, 0x20))));
		// The extraction works the same on K-line: 0x1900 >> 4 is 0x190, just as 0x1003 and 0x2510
		// gave 0x100 and 0x251 above, each kept to ten bits.
		assertEquals(Arrays.asList("0x0190 | 0x60 --- 当前故障 | 共轨压力传感器电路故障"),
				dtcRows(readDtcs("Edc7Edc16", SimEcu.kwpOnKLine().dtc(0x1900, 0x60))));
	}

	@Test
	public void clearDtcAfterConfirmEmptiesTheEcuAndAPullDownShowsNone() throws Exception {
		// Runs once over UDS on CAN and once over KWP on K-line, each time with a fresh SimEcu
		// holding one DTC.
		for (String name : new String[] { "Acm", "Edc7Edc16" }) {
			SimEcu ecu = name.equals("Acm") ? SimEcu.udsOnCan().dtc(0x20EE00, 0x09) : SimEcu.kwpOnKLine().dtc(0x1900, 0x60);
			DiagReadDTCActivity screen = readDtcs(name, ecu);
			screen.findViewById(R.id.diagcleardtc).performClick();
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("确定要清除故障码?", shadowOf(confirm).getMessage().toString());
			// The positive button starts the clear. idle lets its result reach the toast before
			// clearCount, the number of clear requests the SimEcu got, is checked.
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("清除DTC成功", ShadowToast.getTextOfLatestToast());
			assertEquals(1, ecu.clearCount());
			assertEquals(1, dtcRows(screen).size()); // the list is not read again by itself

			// Only this drag makes the screen read again. With the ECU cleared, the list must
			// empty and the advice text must show.
			pullDown((RecyclerView) screen.findViewById(R.id.diagreaddtclist));
			View none = screen.findViewById(R.id.text_read_dtc_advice);
			waitFor(() -> none.getVisibility() == View.VISIBLE && dtcRows(screen).isEmpty());
		}
	}

	@Test
	public void liveDataShowsTheChosenSignalsWithUnits() throws Exception {
		// Edc17 runs on CAN and Edc7Edc16 on K-line; live(...) gives each SimEcu the live data
		// answer.
		for (String name : new String[] { "Edc17", "Edc7Edc16" }) {
			SimEcu ecu = name.equals("Edc17") ? SimEcu.kwpOnCan() : SimEcu.kwpOnKLine();
			DiagReadDataActivity data = start(openEcu(name, ecu.live(1, RPM_1000_CT_50)), R.id.readdata, DiagReadDataActivity.class);
			// Before any signal is chosen, the advice text shows in place of values.
			assertEquals(View.VISIBLE, data.findViewById(R.id.text_read_data_advice).getVisibility());

			data.findViewById(R.id.diagreaddataupdateset).performClick();
			Intent toSelect = shadowOf(data).getNextStartedActivity();
			DiagReadDataSelectSignalActivity select = Robolectric
					.buildActivity(DiagReadDataSelectSignalActivity.class, toSelect).setup().get();
			RecyclerView list = select.findViewById(R.id.diag_read_data_select_signal_list);
			// Select all and then invert leaves every visible box unchecked, so the two clicks
			// below choose exactly the first two rows. More than two boxes must be laid out for
			// the first wait to pass.
			select.findViewById(R.id.diag_read_data_select_signal_select_all).performClick();
			waitFor(() -> checks(list).size() > 2 && !checks(list).contains(false));
			select.findViewById(R.id.diag_read_data_select_signal_select_inverse).performClick();
			waitFor(() -> !checks(list).contains(true));
			for (int row = 0; row < 2; row++) {
				list.getChildAt(row).findViewById(R.id.read_data_select_signal_check).performClick();
			}
			select.findViewById(R.id.diag_read_data_select_signal_done).performClick();
			assertTrue(select.isFinishing());
			// The selection screen was built directly, not started by data, so its result code and
			// intent are handed to data by hand.
			shadowOf(data).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

			RecyclerView values = data.findViewById(R.id.diag_read_data_list);
			List<String> want = Arrays.asList("发动机转速 | 1000.00 [rpm]", "冷却液温度 | 50.00 [℃]");
			// Values come from a polling thread, hence the wait. Each row pairs a signal title
			// with its value and unit.
			waitFor(() -> want.equals(rows(values, R.id.read_mnt_data_title, R.id.read_mnt_data_content)));
			assertEquals(View.GONE, data.findViewById(R.id.text_read_data_advice).getVisibility());
			data.findViewById(R.id.diagreaddataback).performClick(); // ends the polling thread
		}
		workersEnded();
	}

	/**
	 * Each case finds one code's row on the DTC screen and waits for the freeze frame screen's
	 * rows. The K-line case lists 0x3351 before 0x1900, so the row must be found by its shown
	 * code, 0x0190, not by position. It also trims frame to three bytes to match that .edf's
	 * length.
	 */
	@Test
	public void freezeFrameOfADtcShowsItsDecodedValuesInEachReplyLayout() throws Exception {
		// each frame exactly as long as the .edf's, so its last signal sits on the reply's last data byte
		byte[] frame = { 0x1F, 0x40, 0x5A, 0x3C };
		// UDS, the data right after the DTC and its status
		assertEquals(Arrays.asList("发动机转速 | 1000.00 [rpm]", "冷却液温度 | 50.00 [℃]", "车速 | 60.00 [km/h]"),
				rows(freezeFrame("Acm", "0x20EE00", SimEcu.udsOnCan().dtc(0x20EE00, 0x09).dtc(0x204713, 0x08)
						.freezeFrame(0x20EE00, frame)), R.id.read_mnt_data_title, R.id.read_mnt_data_content));
		// UDS, a snapshot record number and identifier before the data
		assertEquals("共轨压力 | 150.00 [MPa]", last(freezeFrame("DenSo", "0x8700",
				SimEcu.udsOnCan().dtc(0x008700, 0x89).freezeFrame(0x008700, 0x0101, new byte[] { 0x1F, 0x40, 0x05, (byte) 0xDC }))));
		// KWP on CAN, one byte after the data
		assertEquals("车速 | 60.00 [km/h]", last(freezeFrame("Edc17", "0x0100", SimEcu.kwpOnCan().dtc(0x1003, 0xE0).freezeFrame(0x1003, frame))));
		// K-line: the code shown (bits 4..13) is the one the freeze frame request looks for
		assertEquals("冷却液温度 | 50.00 [℃]", last(freezeFrame("Edc7Edc16", "0x0190", SimEcu.kwpOnKLine().dtc(0x3351, 0x20)
				.dtc(0x1900, 0x60).freezeFrame(0x1900, Arrays.copyOf(frame, 3)))));
		// Every freeze frame screen's reading thread must have ended.
		workersEnded();
	}

	@Test
	public void extendedDataFollowsTheFreezeFrame() throws Exception {
		// names, codes, want and ecus are parallel arrays indexed by i. The codes are as the DTC
		// list shows them, so K-line's 0x1900 appears as 0x0190.
		String[] names = { "Acm", "Edc7Edc16" };
		String[] codes = { "0x20EE00", "0x0190" };
		List<List<String>> want = Arrays.asList(Arrays.asList("故障发生次数 | 3.00 []", "老化计数器 | 40.00 []"),
				Arrays.asList("故障发生次数 | 5.00 []"));
		SimEcu[] ecus = { SimEcu.udsOnCan().dtc(0x20EE00, 0x09).freezeFrame(0x20EE00, RPM_1000_CT_50).extData(0x20EE00, new byte[] { 3, 40 }),
				SimEcu.kwpOnKLine().dtc(0x1900, 0x60).freezeFrame(0x1900, RPM_1000_CT_50).extData(0x1900, new byte[] { 5 }) };
		// The freeze frame list's context is its activity, whose next tile opens the extended data
		// screen for that DTC. Acm's data bytes 3 and 40 become two rows; K-line's single 5
		// becomes one.
		for (int i = 0; i < 2; i++) {
			Activity frz = (Activity) freezeFrame(names[i], codes[i], ecus[i]).getContext();
			DiagReadDtcExtendDataActivity ext = start(frz, R.id.diag_read_dtc_frz_frame_next, DiagReadDtcExtendDataActivity.class);
			RecyclerView list = ext.findViewById(R.id.diag_read_dtc_extend_data_list);
			List<String> expected = want.get(i);
			waitFor(() -> expected.equals(rows(list, R.id.read_mnt_data_title, R.id.read_mnt_data_content)));
		}

		// DenSo's DTCs name no extended data: the screen says there is none
		Activity frz = (Activity) freezeFrame("DenSo", "0x8700", SimEcu.udsOnCan().dtc(0x008700, 0x89)
				.freezeFrame(0x008700, 0x0101, new byte[] { 0x1F, 0x40, 0x05, (byte) 0xDC })).getContext();
		// With no extended data named, the advice text shows and the list is hidden.
		DiagReadDtcExtendDataActivity none = start(frz, R.id.diag_read_dtc_frz_frame_next, DiagReadDtcExtendDataActivity.class);
		View advice = none.findViewById(R.id.text_read_extend_data);
		waitFor(() -> advice.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.diag_read_dtc_extend_data_list).getVisibility());
		workersEnded();
	}

	@Test
	public void fixAdviceOpensTheDtcsAdvicePage() throws Exception {
		// Row 0 is 0x20EE00 and row 1 is 0x204713, in the order the SimEcu reports them.
		DiagReadDTCActivity screen = readDtcs("Acm", SimEcu.udsOnCan().dtc(0x20EE00, 0x09).dtc(0x204713, 0x08));
		RecyclerView list = screen.findViewById(R.id.diagreaddtclist);
		list.getChildAt(1).findViewById(R.id.dtcimg).performClick();
		// The second row's code has no advice page, so tapping its icon only toasts.
		assertEquals("没有和该DTC相关的维修建议", ShadowToast.getTextOfLatestToast());

		list.getChildAt(0).findViewById(R.id.dtcimg).performClick();
		FixAdviceActivity advice = start(screen, shadowOf(screen).getNextStartedActivity(), FixAdviceActivity.class);
		String path = ((TextView) advice.findViewById(R.id.fixtext)).getText().toString();
		// The advice screen shows the page's file path and loads it into the WebView as a file
		// URL, so that path must exist in the extracted data.
		assertTrue(path, path.endsWith("Acm" + File.separator + "advice" + File.separator + "acm_p20ee.html"));
		assertTrue(new File(path).isFile());
		assertEquals("file:///" + path, shadowOf((WebView) advice.findViewById(R.id.webView_dtc_advice)).getLastLoadedUrl());
	}

	@Test
	public void testServiceFromTheTestTileShowsTheEcusReply() throws Exception {
		// Only the VIN is answered, and the first test service reads it.
		DiagFunctionListActivity functions = openEcu("Acm", SimEcu.udsOnCan().id(0xF190, VIN));
		DiagTestServiceListActivity services = start(functions, R.id.show_test_service_list, DiagTestServiceListActivity.class);
		ListView list = services.findViewById(R.id.diag_test_service_list_list);
		assertEquals("读取VIN (22 F1 90)", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		shadowOf(list).performItemClick(0);
		DiagTestServiceContainer container = start(services, shadowOf(services).getNextStartedActivity(), DiagTestServiceContainer.class);
		assertEquals(View.GONE, container.findViewById(R.id.diag_test_service_container_advice).getVisibility());
		// The data fragment shows the decoded VIN and the raw reply as space-separated hex pairs.
		waitFor(() -> text(container.getFragmentManager().findFragmentByTag("data").getView())
				.equals("VIN: " + VIN + "\n应答: 62 F1 90 4C 47 41 58 32 41 31 33 35 45 31 30 30 30 30 30 31"));

		// a second .pro item naming a class that neither the dll nor the app holds: its container shows the advice
		DstDllInfo missing = new DstDllInfo();
		// A test service entry built by hand: its dll name is a real one, but the class it names
		// is in neither that dll nor the app.
		missing.setDisName("missing");
		missing.setDllName("acm.jar");
		missing.setParName("com.priralio.diagcom.management.testservice.NoSuchTestService");
		ArrayList<DstDllInfo> items = ProjectCfgFiles.instance().getCurDiagStrategyCfg().getTestSerDllList();
		// Appended to the live list of the current strategy, which the service list reads when it
		// starts. The finally removes it even if an assertion fails, so the shared config stays as
		// scanned.
		items.add(missing);
		try {
			services = start(functions, R.id.show_test_service_list, DiagTestServiceListActivity.class);
			// Index 1 is the added entry, which follows the .pro's own entry at index 0.
			shadowOf((ListView) services.findViewById(R.id.diag_test_service_list_list)).performItemClick(1);
			DiagTestServiceContainer failed = start(services, shadowOf(services).getNextStartedActivity(), DiagTestServiceContainer.class);
			TextView adviceText = failed.findViewById(R.id.diag_test_service_container_advice);
			assertEquals(View.VISIBLE, adviceText.getVisibility());
			assertTrue(adviceText.getText().length() > 0);
			// The failed load shows advice text and adds no data fragment.
			assertEquals(null, failed.getFragmentManager().findFragmentByTag("data"));
		} finally {
			items.remove(missing);
		}
	}

	// ---- the way there: MainActivity -> VCI list -> ECU list -> the ECU's function list

	private boolean extracted; // the first start in a test extracts the data set

	/**
	 * The ECU name must be in the car's ECU list, because row is its index there; a name not found
	 * leaves row at the list's size. Each call starts a new MainActivity and walks the full
	 * navigation path.
	 */
	private DiagFunctionListActivity openEcu(String ecuName, SimEcu ecu) throws Exception {
		TestVci.bond(ecu);
		// JUnit makes a new instance per test, so extracted is false at each test's first open.
		// Nulling the singleton there makes MainActivity's start scan the freshly extracted data.
		if (!extracted) {
			ReflectionHelpers.setStaticField(ProjectCfgFiles.class, "singleInstance", null); // an earlier test's scan
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (!extracted) {
			// Waits for the toast MainActivity shows once the data set is ready; later opens in
			// the same test skip this wait.
			waitFor(() -> "应用数据准备完毕".equals(ShadowToast.getTextOfLatestToast()));
			extracted = true;
		}
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L); // isFastClick reads the real clock
		DiagVciListActivity vciList = start(main, R.id.btnLayoutBaseDiag, DiagVciListActivity.class);
		// connect picks the bonded entry 0 and returns the intent fired after it, which must name
		// the ECU list.
		DiagEcuListActivity ecuList = start(vciList, TestVci.connect(vciList, 0), DiagEcuListActivity.class);
		int row = 0;
		for (EcuDirInfo info : ProjectCfgFiles.instance().getCurCarDirInfo().getMaintainSerEcuDirInfoList()) {
			if (info.getEcuName().equals(ecuName)) {
				break;
			}
			row++;
		}
		shadowOf((ListView) ecuList.findViewById(R.id.diag2list)).performItemClick(row);
		return start(ecuList, shadowOf(ecuList).getNextStartedActivity(), DiagFunctionListActivity.class);
	}

	/**
	 * Waits until any ID row shows, then reads the rows once. Only laid-out children count, so an
	 * ID list longer than the screen would be cut short.
	 */
	private List<String> readIds(String ecuName, SimEcu ecu) throws Exception {
		DiagReadIdActivity ids = start(openEcu(ecuName, ecu), R.id.readid, DiagReadIdActivity.class);
		RecyclerView list = ids.findViewById(R.id.diagreadidlist);
		waitFor(() -> !rows(list, R.id.read_id_title, R.id.read_id_content).isEmpty());
		return rows(list, R.id.read_id_title, R.id.read_id_content);
	}

	private DiagReadDTCActivity readDtcs(String ecuName, SimEcu ecu) throws Exception {
		DiagReadDTCActivity screen = start(openEcu(ecuName, ecu), R.id.readdtc, DiagReadDTCActivity.class);
		waitFor(() -> !dtcRows(screen).isEmpty());
		return screen;
	}

	/** DTC screen, tap the snowflake of the code's row: the freeze frame screen's list once it holds rows. */
	private RecyclerView freezeFrame(String ecuName, String code, SimEcu ecu) throws Exception {
		DiagReadDTCActivity dtcs = readDtcs(ecuName, ecu);
		RecyclerView dtcList = dtcs.findViewById(R.id.diagreaddtclist);
		int row = 0;
		// Scans the shown rows by code prefix. A code that is not shown runs row past the list,
		// and get throws.
		while (!dtcRows(dtcs).get(row).startsWith(code)) {
			row++;
		}
		// That row's snowflake icon starts the freeze frame screen.
		dtcList.getChildAt(row).findViewById(R.id.frz_frame_img).performClick();
		DiagReadDtcFrzFrameActivity frz = start(dtcs, shadowOf(dtcs).getNextStartedActivity(), DiagReadDtcFrzFrameActivity.class);
		RecyclerView list = frz.findViewById(R.id.diag_read_dtc_frz_frame_list);
		waitFor(() -> !rows(list, R.id.read_mnt_data_title, R.id.read_mnt_data_content).isEmpty());
		return list;
	}

	private static List<String> dtcRows(Activity screen) {
		// Each DTC row reads as code | status | description.
		return rows(screen.findViewById(R.id.diagreaddtclist), R.id.read_dtc_code, R.id.read_dtc_status, R.id.read_dtc_des);
	}

	private static <T extends Activity> T start(Activity from, int tileId, Class<T> type) throws Exception {
		from.findViewById(tileId).performClick();
		return start(from, shadowOf(from).getNextStartedActivity(), type);
	}

	/**
	 * setup() takes the new activity through create, start and resume with the intent, so it sees
	 * the extras the previous screen set. idle then runs work posted during the next 50 ms.
	 */
	private static <T extends Activity> T start(Activity from, Intent intent, Class<T> type) throws Exception {
		assertNotNull("nothing started from " + from, intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	/**
	 * Visits only the children the RecyclerView has laid out, so rows scrolled off are missing. A
	 * child lacking the first id is skipped, and a missing later id adds an empty field.
	 */
	private static List<String> rows(RecyclerView list, int... ids) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(ids[0]) == null) {
				continue; // the footer
			}
			StringBuilder line = new StringBuilder();
			for (int id : ids) {
				line.append(line.length() == 0 ? "" : " | ").append(text(row.findViewById(id)));
			}
			out.add(line.toString());
		}
		return out;
	}

	/**
	 * Expects at least one row, which freezeFrame waits for; an empty list makes get(-1) throw.
	 */
	private static String last(RecyclerView frame) {
		List<String> rows = rows(frame, R.id.read_mnt_data_title, R.id.read_mnt_data_content);
		return rows.get(rows.size() - 1);
	}

	/**
	 * Collects the checked states of the boxes on laid-out rows only, in screen order.
	 */
	private static List<Boolean> checks(RecyclerView list) {
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = list.getChildAt(i).findViewById(R.id.read_data_select_signal_check);
			if (box != null) {
				out.add(box.isChecked());
			}
		}
		return out;
	}

	private static String text(View view) {
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	/**
	 * Sends one pointer's drag down the list's middle, from y 5 to 300 over 100 ms of uptime. The
	 * events go straight to the list with no looper step between them.
	 */
	private static void pullDown(RecyclerView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 300, 0));
	}

	/** Each screen's reading thread ends once its values are shown (live data's, once stopped). */
	private static void workersEnded() throws InterruptedException {
		// Threads are matched by class name, so only thread subclasses declared in classes whose
		// names start with com.priralio.activity.DiagRead count. Each one gets up to 3 s to
		// finish.
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (worker.getClass().getName().startsWith("com.priralio.activity.DiagRead")) {
				worker.join(3000);
				assertFalse(worker.getClass().getName(), worker.isAlive());
			}
		}
	}

	private static void idle() {
		// Advances the main looper's clock by 50 ms and runs every message that falls due,
		// including those posted from background threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Background threads run for real: idle the main looper until the screen shows what's wanted. */
	private static void waitFor(BooleanSupplier shown) throws InterruptedException {
		// Up to 200 rounds of a real 25 ms sleep, about 5 s in all, each followed by an idle so
		// that posted results reach the views. The final check fails the test if the condition
		// still does not hold.
		for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue("not shown in time", shown.getAsBoolean());
	}
}
