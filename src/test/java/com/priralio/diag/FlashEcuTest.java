/*
 * Drives ECU flashing end to end: log in as a fixer, connect the VCI, enter a supply number on the
 * prepare screen, then flash on FlashECUActivity. TestBackend serves the hex files and
 * FlashEcuResponder acts as the ECU. The outcome is checked three ways: the toast and progress
 * bar, the bytes the responder saw written compared with the served Intel HEX, and the flash
 * record the back end stores. Screens start only through captured intents rebuilt by start().
 * Background threads run for real, so waitFor() polls while it advances the main looper, and
 * laterClick() must come before any click that follows another within a second.
 */
package com.priralio.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priralio.TestBackend;
import com.priralio.TestVci;
import com.priralio.activity.DiagVciListActivity;
import com.priralio.activity.FixerFunctionActivity;
import com.priralio.activity.FlashECUActivity;
import com.priralio.activity.FlashECUPrepareActivity;
import com.priralio.activity.LoginActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.R;
import com.priralio.bluetooth.BluetoothService;
import com.priralio.bluetooth.VciComServiceObj;
import com.priralio.stubs.vci.FlashEcuResponder;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;
import com.priralio.tools.HorizontalProgressBarWithNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Flash an ECU from a hex file the back-end replacement serves, over the VCI stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlashEcuTest {
	/**
	 * Error text the flash screen shows when the erase request is refused.
	 */
	private static final String ERASE_REFUSED = "刷写错误。错误代码：请求擦除错误，请将ECU重新上电测试";
	/**
	 * Fresh for each test in setUp; written() and records() report what the flash sent to it.
	 */
	private FlashEcuResponder ecu;

	@Before
	public void setUp() {
		TestBackend.start();
		ecu = new FlashEcuResponder();
		TestVci.bond(ecu);
	}

	@Test
	public void flashFromTheFixerMenu() throws Exception {
		FlashECUPrepareActivity prepare = prepare("c55001");
		assertEquals("c55", text(prepare, R.id.flashecupreparetext2));
		// Preparing with c55001 must have stored the hex file under QCFile/Flash, named by type
		// and supply number.
		File stored = new File(Environment.getExternalStorageDirectory(), "QCFile/Flash/edc17c55_c55001.hex");
		assertTrue(stored.exists());
		prepare.findViewById(R.id.flashEcupreparebtn).performClick();
		FlashECUActivity flash = start(shadowOf(prepare).getNextStartedActivity(), FlashECUActivity.class);

		((EditText) flash.findViewById(R.id.flashecuedit5)).setText("FLS-OK-1");
		flash.findViewById(R.id.flashecu).performClick();
		laterClick();
		flash.findViewById(R.id.flashEcubtn).performClick();
		waitFor(() -> "刷写成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("刷写完成！", text(flash, R.id.errortextview));
		assertEquals(100, ((HorizontalProgressBarWithNumber) flash.findViewById(R.id.id_progressbar01)).getProgress());

		// Flattens each written area (start address to bytes) into one byte per address, so the
		// comparison with hexBytes holds however the flash split the data into blocks.
		Map<Long, Byte> written = new TreeMap<>();
		for (Map.Entry<Long, byte[]> area : ecu.written().entrySet()) {
			for (int i = 0; i < area.getValue().length; i++) {
				written.put(area.getKey() + i, area.getValue()[i]);
			}
		}
		assertEquals(hexBytes(hexFile("c55001").get("hex_file_data").getAsString()), written);
		// Record 1 carries the IQA text, equal to iqa().
		assertEquals(".88865S3_.BBAIBWA_.A1A5G5B_.B2ILG5B_", new String(ecu.records().get(1), StandardCharsets.US_ASCII));
		assertEquals("FLS-OK-1", new String(ecu.records().get(2), StandardCharsets.US_ASCII));
		JsonObject record = null;
		for (com.google.gson.JsonElement r : TestBackend.table("flash_records")) {
			// Keeps the last record with this machine id.
			record = "FLS-OK-1".equals(r.getAsJsonObject().get("machine_id").getAsString()) ? r.getAsJsonObject() : record;
		}
		assertNotNull(record);
		// Five record fields joined by '|', the last being the logged-in user's name.
		assertEquals("c55001|c55|.88865S3_.BBAIBWA_.A1A5G5B_.B2ILG5B_|edc17c55_c55001.hex|"
				+ CMainControl.AfterServiceUserLoginModel.getName(), record.get("supply_number").getAsString() + "|"
				+ record.get("ecu_type").getAsString() + "|" + record.get("injector_code").getAsString() + "|"
				+ record.get("hex_file_name").getAsString() + "|" + record.get("maintainer_name").getAsString());
	}

	@Test
	public void refusedEraseAndCheckedInputs() throws Exception {
		FlashECUPrepareActivity prepare = prepare("c63001");
		assertEquals("c63", text(prepare, R.id.flashecupreparetext2));
		// Refusing request 0x31 makes the flash stop with FLASH_ERROR_REQUEST_ERASE.
		ecu.refuse(0x31);
		assertEquals(EcuFlash.FLASH_ERROR_REQUEST_ERASE, CMainControl.FlashEcu(iqa(), false, "FLS-ERASE"));
		// Input checks: a three-character IQA fails on length, and one with a non-ASCII character
		// fails on conversion; the assert after them shows nothing was written.
		assertEquals(EcuFlash.FLASH_ERROR_IQALEN, CMainControl.FlashEcu("ABC", true, "FLS-ERASE"));
		assertEquals(EcuFlash.FLASH_ERROR_IQATORAW, CMainControl.FlashEcu(iqa().replace('8', '\u00e9'), true, "FLS-ERASE"));
		assertTrue(ecu.written().isEmpty());

		prepare.findViewById(R.id.flashEcupreparebtn).performClick();
		FlashECUActivity flash = start(shadowOf(prepare).getNextStartedActivity(), FlashECUActivity.class);
		laterClick();
		flash.findViewById(R.id.flashEcubtn).performClick();
		// The same refusal through the screens ends with ERASE_REFUSED in the error view.
		waitFor(() -> ERASE_REFUSED.equals(text(flash, R.id.errortextview)));

		CMainControl.prepareFlashEcu("c55", "none.hex", "c55001");
		// The prepared file name is one that is not stored, so FlashEcu fails with
		// FLASH_ERROR_LOAD_FILE.
		assertEquals(EcuFlash.FLASH_ERROR_LOAD_FILE, CMainControl.FlashEcu(iqa(), true, "FLS-ERASE"));
	}

	@Test
	public void unknownEcuType() throws Exception {
		FlashECUPrepareActivity prepare = prepare("d12x01");
		// An unknown supply number shows a toast and leaves the type at "--".
		assertEquals("未知ECU类型", ShadowToast.getTextOfLatestToast());
		assertEquals("--", text(prepare, R.id.flashecupreparetext2));
	}

	/** MainActivity -> fixer log-in -> flash button -> VCI list (connect) -> prepare screen with the supply number checked. */
	private static FlashECUPrepareActivity prepare(String supplyNumber) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		laterClick();
		main.findViewById(R.id.btnLogin1).performClick();
		LoginActivity login = start(shadowOf(main).getNextStartedActivity(), LoginActivity.class);
		((EditText) login.findViewById(R.id.login_edit_username)).setText("wxry01");
		((EditText) login.findViewById(R.id.login_edit_password)).setText("123456");
		laterClick();
		login.findViewById(R.id.login_btn_login).performClick();
		// A one-element array lets the lambda keep the intent; the condition stores it the first
		// time getNextStartedActivity returns one, since that call removes it.
		Intent[] next = new Intent[1];
		waitFor(() -> next[0] != null || (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		FixerFunctionActivity menu = start(next[0], FixerFunctionActivity.class);
		menu.findViewById(R.id.fixerflashecu).performClick();
		Activity vciList = start(shadowOf(menu).getNextStartedActivity(), DiagVciListActivity.class);
		// TestVci.connect picks row 0 of the VCI list and returns the intent for the next screen.
		FlashECUPrepareActivity prepare = start(TestVci.connect(vciList, 0), FlashECUPrepareActivity.class);
		assertEquals(BluetoothService.STATE_CONNECTED, VciComServiceObj.gVciComSer.getState());

		// Cleared so the wait below reacts only to a toast raised by this check.
		ShadowToast.reset();
		((EditText) prepare.findViewById(R.id.flashecuprepareedit1)).setText(supplyNumber);
		laterClick();
		prepare.findViewById(R.id.flashEcupreparebtn).performClick();
		// Done on either a toast (as for an unknown type) or the type text leaving "--".
		waitFor(() -> ShadowToast.getLatestToast() != null || !"--".equals(text(prepare, R.id.flashecupreparetext2)));
		return prepare;
	}

	private static String iqa() {
		return ".88865S3_.BBAIBWA_.A1A5G5B_.B2ILG5B_";
	}

	/** The bytes of an Intel HEX text by address (data records, extended linear addresses). */
	private static Map<Long, Byte> hexBytes(String hex) {
		Map<Long, Byte> bytes = new TreeMap<>();
		long base = 0;
		// Records are split on whitespace; substring from 1 skips each ':' and length / 2 counts
		// the bytes after it.
		for (String line : hex.trim().split("\\s+")) {
			byte[] r = new byte[line.length() / 2];
			for (int i = 0; i < r.length; i++) {
				r[i] = (byte) Integer.parseInt(line.substring(1 + 2 * i, 3 + 2 * i), 16);
			}
			// The address field, bytes 1 and 2, added to the current upper base.
			long at = base + ((r[1] & 0xFF) << 8 | (r[2] & 0xFF));
			// Type 04 records set the upper 16 address bits: data 0800 makes base 0x08000000, and
			// a later record at 0010 then stores from 0x08000010.
			base = r[3] == 4 ? ((r[4] & 0xFF) << 8 | (r[5] & 0xFF)) * 65536L : base;
			// Only type 00 records hold data, and r[0] is their byte count; checksums are not
			// checked.
			for (int i = 0; r[3] == 0 && i < (r[0] & 0xFF); i++) {
				bytes.put(at + i, r[4 + i]);
			}
		}
		return bytes;
	}

	private static JsonObject hexFile(String supplyNumber) {
		for (com.google.gson.JsonElement r : TestBackend.table("hex_files")) {
			if (supplyNumber.equals(r.getAsJsonObject().get("supply_number").getAsString())) {
				return r.getAsJsonObject();
			}
		}
		throw new AssertionError("no hex file " + supplyNumber);
	}

	private static <T extends Activity> T start(Intent intent, Class<T> type) {
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		// Runs what the new activity posted to the main looper before the test touches its views.
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Background threads run for real: idle the main looper (its clock half a second a round) until done. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds: about 10 s of real time for the threads and 200 s of looper time for
		// posted delays.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// The message carries the latest toast to show what the app reported when the wait failed.
		assertTrue("latest toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
	}

	/** Utils.isFastClick refuses a second click within a second. */
	private static void laterClick() {
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L); // isFastClick reads the real clock
	}
}
