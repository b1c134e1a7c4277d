/*
 * Walks from the home screen through the VCI list to the ECU list over VciStandIn, then opens ECUs
 * whose SimEcu either answers or refuses. The tests check the VCI commands each init sends and the
 * toast on failure. ecuList() resets the ProjectCfgFiles singleton and waits for the app's
 * data-ready toast before clicking, and open() taps an ECU row and returns the intent it starts.
 * The last test feeds bytes straight into the Bluetooth socket to check how BluetoothService
 * rebuilds VciNetFrame frames from reads split at any point. It also checks that a frame with a
 * bad checksum is dropped and that unread frames are discarded once a request goes out.
 */
package com.priralio.diag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.TestVci;
import com.priralio.activity.DiagEcuListActivity;
import com.priralio.activity.DiagFunctionListActivity;
import com.priralio.activity.DiagVciListActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.R;
import com.priralio.bluetooth.BluetoothService;
import com.priralio.bluetooth.VciNetFrame;
import com.priralio.diagstrategy.config.ProjectCfgFiles;
import com.priralio.stubs.vci.SimEcu;
import com.priralio.stubs.vci.VciStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class VciConnectTest {

	/** From the home screen's diagnosis button to the ECU list, through the VCI stand-in. */
	private static DiagEcuListActivity ecuList() throws Exception {
		ReflectionHelpers.setStaticField(ProjectCfgFiles.class, "singleInstance", null); // an earlier test's scan
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 600 times 50 ms for the toast MainActivity shows once app data is ready; the
		// diagnosis button is clicked only after it.
		for (int i = 0; i < 600 && !"应用数据准备完毕".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		main.findViewById(R.id.btnLayoutBaseDiag).performClick();
		Intent toVciList = shadowOf(main).getNextStartedActivity();
		assertEquals(DiagVciListActivity.class.getName(), toVciList.getComponent().getClassName());
		Activity vciList = Robolectric.buildActivity(DiagVciListActivity.class, toVciList).setup().get();
		// The bonded VCI must appear as the first row.
		assertEquals(TestVci.NAME, rowText((ListView) vciList.findViewById(R.id.diag1list), 0, R.id.vciname));

		Intent toEcuList = TestVci.connect(vciList, 0);
		assertEquals(DiagEcuListActivity.class.getName(), toEcuList.getComponent().getClassName());
		return Robolectric.buildActivity(DiagEcuListActivity.class, toEcuList).setup().get();
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds the row view from the adapter, so it works without the list having been laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the ECU's row and returns the screen it starts, or null. */
	private static Intent open(DiagEcuListActivity ecuList, String ecu) {
		ListView list = ecuList.findViewById(R.id.diag2list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (ecu.equals(rowText(list, i, R.id.ecuname))) {
				// Idles after the click so the handler's main-looper work runs before the started
				// intent is read; null means the ECU failed to open.
				shadowOf(list).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return shadowOf(ecuList).getNextStartedActivity();
			}
		}
		throw new AssertionError("no ECU row " + ecu);
	}

	@Test
	public void homeButtonConnectsTheVciAndOpensAnEcu() throws Exception {
		VciStandIn vci = TestVci.bond(SimEcu.udsOnCan());
		DiagEcuListActivity ecus = ecuList();
		// The ECU list holds four rows.
		assertEquals(4, ((ListView) ecus.findViewById(R.id.diag2list)).getAdapter().getCount());

		Intent toFunctions = open(ecus, "Acm");
		assertEquals(DiagFunctionListActivity.class.getName(), toFunctions.getComponent().getClassName());
		// CAN init: stop KWP, working mode, start KWP, open CAN (after closing an ECU an earlier test left open)
		assertEquals(Arrays.asList(0x19, 0x10, 0x18, 0x13), last(vci.epiCommands(), 4));
		Activity functions = Robolectric.buildActivity(DiagFunctionListActivity.class, toFunctions).setup().get();
		assertTrue(functions.findViewById(R.id.readdtc).isClickable());
	}

	@Test
	public void kLineInitSucceedsAndARefusedAcknowledgementFailsTheOpen() throws Exception {
		VciStandIn vci = TestVci.bond(SimEcu.kwpOnKLine());
		DiagEcuListActivity ecus = ecuList();

		Intent toFunctions = open(ecus, "Edc7Edc16");
		assertEquals(DiagFunctionListActivity.class.getName(), toFunctions.getComponent().getClassName());
		// K-line init sends 0x14, 0x10, 0x15 instead of the CAN sequence.
		assertEquals(Arrays.asList(0x14, 0x10, 0x15), last(vci.epiCommands(), 3));
		// the ECU saw the fast-init StartCommunication, then the timing request the module sends
		assertArrayEquals(new byte[] { (byte) 0x81, 0x10, (byte) 0xF1, (byte) 0x81, 0x03 }, vci.ecuRequests().get(0));
		// Byte 3 of the second request is its service byte, 0x83.
		assertEquals((byte) 0x83, vci.ecuRequests().get(1)[3]);

		// the K-line ECU's exit closes the CAN bus and the KWP service, then the CAN ECU's bus open is refused
		vci.epiCommands().clear();
		vci.setEcu(SimEcu.udsOnCan());
		vci.refuse(VciStandIn.OPEN_CAN);
		assertNull(open(ecus, "Acm"));
		assertEquals("初始化ECU失败！", ShadowToast.getTextOfLatestToast());
		// The K-line ECU's exit (0x12, 0x19) comes first, then the CAN init, which ends at the
		// refused 0x13.
		assertEquals(Arrays.asList(0x12, 0x19, 0x19, 0x10, 0x18, 0x13), vci.epiCommands());

		// a K-line ECU that does not answer the init frame fails the open too
		vci.setEcu(SimEcu.kwpOnKLine().silence(0x81));
		ShadowToast.reset();
		assertNull(open(ecus, "Edc7Edc16"));
		assertEquals("初始化ECU失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothServiceRebuildsFramesFromSplitReads() throws Exception {
		TestVci.bond(SimEcu.udsOnCan());
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(TestVci.ADDRESS);
		// Created with null; only connect, reads, send and stop are used here.
		BluetoothService link = new BluetoothService(null);
		link.connect(device);
		for (int i = 0; i < 100 && link.getState() != BluetoothService.STATE_CONNECTED; i++) {
			Thread.sleep(20);
		}
		assertEquals(BluetoothService.STATE_CONNECTED, link.getState());
		// The shadow socket for this device and UUID; bytes written to its input feeder reach the
		// service's reader, as the payload asserts show.
		ShadowBluetoothSocket socket = Shadow.extract(
				device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
		OutputStream line = socket.getInputStreamFeeder();

		// frame() builds direction 0x5B frames, five bytes longer than their payload.
		byte[] a = frame(0x90, 0x10, 'P');
		byte[] b = frame(0x20, 0, 3, 1, 2, 3, 4, 0x62, (byte) 0xF1, (byte) 0x90, 'X');
		byte[] bad = frame(0x90, 0x13, 'S');
		// Breaks the checksum of bad.
		bad[bad.length - 1]++;
		// Three bytes are not a whole frame, so no reply is flagged yet.
		line.write(a, 0, 3);
		line.flush();
		assertFalse(link.getIsReqResponed());
		// Completes a and starts b: a is reported, b is not yet.
		line.write(concat(Arrays.copyOfRange(a, 3, a.length), Arrays.copyOf(b, 5)));
		line.flush();
		assertPayload(link, 0x10, 'P');
		assertFalse(link.getIsReqResponed());
		// the rest of b, a frame with a wrong sum (dropped), then a good one split at its checksum
		byte[] c = frame(0x90, 0x12, 'R');
		line.write(concat(Arrays.copyOfRange(b, 5, b.length), bad, Arrays.copyOf(c, c.length - 1)));
		line.flush();
		assertPayload(link, 0, 3, 1, 2, 3, 4, 0x62, (byte) 0xF1, (byte) 0x90, 'X');
		line.write(c[c.length - 1]);
		line.flush();
		assertPayload(link, 0x12, 'R');

		// an unread frame is stale once a request goes out: the reply read is the stand-in's
		line.write(frame(0x90, 0x19, 'Y'));
		line.flush();
		assertTrue(link.getIsReqResponed());
		VciNetFrame mode = new VciNetFrame();
		mode.ucDirection = (byte) 0xB5;
		mode.ucFrameType = (byte) 0x90;
		mode.wParDataLen = 2;
		mode.ucParData[0] = 0x10;
		mode.ucParData[1] = 2;
		link.sendVciFrameData(mode);
		// The payload read back is VciStandIn's answer to the 0x10 request, not the 0x19 frame
		// written before it.
		assertPayload(link, 0x10, 'P', 0);
		link.stop();
		// stop returns the service to STATE_NONE.
		assertEquals(BluetoothService.STATE_NONE, link.getState());
	}

	private static List<Integer> last(List<Integer> list, int n) {
		// The last n entries, or the whole list if it is shorter.
		return list.subList(Math.max(0, list.size() - n), list.size());
	}

	private static byte[] frame(int type, int... payload) {
		VciNetFrame f = new VciNetFrame();
		f.ucDirection = 0x5B;
		f.ucFrameType = (byte) type;
		f.wParDataLen = payload.length;
		for (int i = 0; i < payload.length; i++) {
			f.ucParData[i] = (byte) payload[i];
		}
		// Five bytes of frame overhead beyond the payload, which SetDataBuff fills in.
		byte[] out = new byte[payload.length + 5];
		f.SetDataBuff(out);
		return out;
	}

	private static byte[] concat(byte[]... parts) {
		byte[] out = new byte[0];
		for (byte[] p : parts) {
			int n = out.length;
			out = Arrays.copyOf(out, n + p.length);
			System.arraycopy(p, 0, out, n, p.length);
		}
		return out;
	}

	private static void assertPayload(BluetoothService link, int... expected) {
		// Polls at most 100 times for a complete frame; the assert below fails if none arrived.
		for (int i = 0; i < 100 && !link.getIsReqResponed(); i++) {
			// getIsReqResponed waits up to 10 ms each time
		}
		VciNetFrame got = new VciNetFrame();
		assertTrue(link.getRspVciFrameData(got));
		byte[] want = new byte[expected.length];
		for (int i = 0; i < want.length; i++) {
			want[i] = (byte) expected[i];
		}
		// Only the first wParDataLen bytes of ucParData are compared.
		assertArrayEquals(want, Arrays.copyOf(got.ucParData, got.wParDataLen));
	}
}
