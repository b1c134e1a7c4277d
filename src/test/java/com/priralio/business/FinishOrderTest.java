package com.priralio.business;

import static com.priralio.business.RecordSteps.laterClick;
import static com.priralio.business.RecordSteps.makeRecord;
import static com.priralio.business.RecordSteps.start;
import static com.priralio.business.RecordSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapsInitializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priralio.TestBackend;
import com.priralio.activity.ChooseFileActivity;
import com.priralio.activity.FixerFunctionActivity;
import com.priralio.activity.FixerMyWorkOrderActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.MipcaActivityCapture;
import com.priralio.activity.R;
import com.priralio.activity.WorkOrderDetailActivity;
import com.priralio.activity.WorkOrderNumberInputActivity;
import com.priralio.model.MyWorkOrderModel;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A fixer finishes an order in repair: machine id scanned, record chosen, distance, upload. */
@RunWith(RobolectricTestRunner.class)
public class FinishOrderTest {

	@Before
	public void setUp() {
		RecordSteps.setUp();
		MapsInitializer.setNetworkEnable(false); // the served map stays off AMap's servers
	}

	@Test
	public void finishedOrderReachesTheServerWithScannedMachineIdRecordAndDistance() throws Exception {
		FixerMyWorkOrderActivity finish = finishScreen("fw201604150001");

		// the scanner: a preview frame holding a QR code
		finish.findViewById(R.id.scan).performClick();
		Intent toScan = shadowOf(finish).getNextStartedActivity();
		MipcaActivityCapture scanner = start(toScan, MipcaActivityCapture.class);
		scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.capturepreview)).getHolder());
		Camera camera = ReflectionHelpers.getField(scanner, "mcamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		assertFalse(scanner.isFinishing()); // a dark frame: no code yet
		shadowOf(camera).invokePreviewCallback(frameHolding("JT-MC-0001", size));
		assertTrue(scanner.isFinishing());
		shadowOf(finish).receiveResult(toScan, shadowOf(scanner).getResultCode(), null);
		assertEquals("JT-MC-0001", text(finish, R.id.fixmyworkordertcontext3));

		// no record for the order yet: the record list's add button makes one and comes back to it
		finish.findViewById(R.id.fixworkorderchoosefile).performClick();
		int chooseCode = shadowOf(finish).peekNextStartedActivityForResult().requestCode;
		Intent toChoose = shadowOf(finish).getNextStartedActivity();
		ActivityController<ChooseFileActivity> choose = Robolectric.buildActivity(ChooseFileActivity.class, toChoose).setup();
		ListView files = choose.get().findViewById(R.id.choosefilelist);
		assertEquals(0, files.getAdapter().getCount());
		choose.get().findViewById(R.id.recordmanageadd).performClick();
		Intent toInput = shadowOf(finish).getNextStartedActivity();
		choose.pause().stop();
		WorkOrderNumberInputActivity input = start(toInput, WorkOrderNumberInputActivity.class);
		assertEquals("fw201604150001", text(input, R.id.workordernumber));
		((ListView) input.findViewById(R.id.worknumberlist)).getChildAt(0).performClick(); // 无ECU
		input.findViewById(R.id.workordernumberinputbtn).performClick();
		Intent toRecord = shadowOf(input).getNextStartedActivity();
		makeRecord(toRecord, "更换喷油器");
		shadowOf(input).receiveResult(toRecord, Activity.RESULT_OK, null);
		assertTrue(input.isFinishing());
		// a second record list opens over the first; backing out of it shows the first one again
		assertEquals(ChooseFileActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
		choose.restart().resume();
		RecordSteps.idle();
		assertEquals(1, files.getAdapter().getCount());
		shadowOf(files).performItemClick(0);
		assertTrue(choose.get().isFinishing());
		// by its request code: the second list's intent matches the first one's
		shadowOf(finish).callOnActivityResult(chooseCode, Activity.RESULT_OK, null);
		assertEquals("fw201604150001.erk", text(finish, R.id.fixmyworkordertcontext4));
		assertEquals("" + RecordSteps.LONGITUDE, text(finish, R.id.fixmyworkordertcontext5));
		waitFor(() -> text(finish, R.id.fixmyworkordertcontext9).endsWith(" km"));
		String km = text(finish, R.id.fixmyworkordertcontext9).replace(" km", "");
		assertTrue(km, Float.parseFloat(km) > 0);

		laterClick();
		finish.findViewById(R.id.fixmyworkordersubmit).performClick();
		waitFor(finish::isFinishing);
		assertEquals("提交完成", ShadowToast.getTextOfLatestToast());
		JsonObject upload = null;
		for (JsonElement row : TestBackend.table("diag_records")) {
			if (row.getAsJsonObject().get("service_sheet_id").getAsString().equals("5")) {
				upload = row.getAsJsonObject();
			}
		}
		assertEquals("JT-MC-0001", upload.get("machine_id").getAsString());
		assertEquals(km, upload.get("distance").getAsString());
		assertEquals("11", upload.get("maintainer_id").getAsString());
		assertTrue(upload.get("diag_data").getAsString().contains("更换喷油器"));
		assertTrue(upload.get("img_size").getAsInt() > 0 && upload.get("img2_size").getAsInt() > 0);
	}

	@Test
	public void orderWithoutMachineIdOrRecordShowsTheScreensMessage() throws Exception {
		FixerMyWorkOrderActivity finish = finishScreen("fw201605030001");
		laterClick();
		finish.findViewById(R.id.fixmyworkordersubmit).performClick();
		assertEquals("请扫描或者输入机体号码", ShadowToast.getTextOfLatestToast());
		((TextView) finish.findViewById(R.id.fixmyworkordertcontext3)).setText("JT-MC-0002");
		laterClick();
		finish.findViewById(R.id.fixmyworkordersubmit).performClick();
		assertEquals("请点击右上角选择一个诊断文件", ShadowToast.getTextOfLatestToast());
		finish.findViewById(R.id.fixworkorderchoosefile).performClick();
		ChooseFileActivity choose = start(shadowOf(finish).getNextStartedActivity(), ChooseFileActivity.class);
		assertEquals(0, ((ListView) choose.findViewById(R.id.choosefilelist)).getAdapter().getCount());
		for (JsonElement row : TestBackend.table("diag_records")) {
			assertFalse(row.getAsJsonObject().get("machine_id").getAsString().equals("JT-MC-0002"));
		}
	}

	@Test
	public void recordWithoutPositionShowsNoDistance() throws Exception {
		FixerMyWorkOrderActivity finish = finishScreen("fw201605030001");
		String[] fields = { "fw201605030001", "更换喷油器", "p1.jpg", "VCI-DEMO", "", "", "", "2016-05-03 10:00:00", "", "", "", "", "", "p2.jpg" };
		CMainControl.fileutils.writeTxtToFile(Utils.encrypt(String.join("<next>", fields)), "fw201605030001.erk");
		finish.findViewById(R.id.fixworkorderchoosefile).performClick();
		int chooseCode = shadowOf(finish).peekNextStartedActivityForResult().requestCode;
		shadowOf(finish).callOnActivityResult(chooseCode, Activity.RESULT_OK, null);
		assertEquals("fw201605030001.erk", text(finish, R.id.fixmyworkordertcontext4));
		assertEquals("无法定位", text(finish, R.id.fixmyworkordertcontext9));
	}

	/** Fixer wxry01 logged in, the order's detail as its list opens it, then its submit button. */
	private static FixerMyWorkOrderActivity finishScreen(String code) throws Exception {
		MainActivity home = SalesSteps.home();
		SalesSteps.logIn(home, R.id.btnLogin1, "wxry01", "123456", FixerFunctionActivity.class);
		MyWorkOrderModel order = CMainControl.httpUtil.getWorkOrderSenior(code, null).getData().getData().get(0);
		Intent toDetail = new Intent(home, WorkOrderDetailActivity.class).putExtra("data", order)
				.putExtra("type", CMainControl.TYPE_FIXER);
		WorkOrderDetailActivity detail = start(toDetail, WorkOrderDetailActivity.class);
		waitFor(() -> ReflectionHelpers.getField(detail, "lati") != null); // the station's position
		detail.findViewById(R.id.submitdiagdata).performClick();
		return start(shadowOf(detail).getNextStartedActivity(), FixerMyWorkOrderActivity.class);
	}

	/** An NV21 preview frame: white, with the QR code of the text in its luminance. */
	private static byte[] frameHolding(String text, Camera.Size size) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				frame[(y + 20) * size.width + x + 20] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
