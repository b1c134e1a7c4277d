/*
 * Covers the fixer's record flow end to end: MainActivity's fixer log-in, the work-order input and
 * the record screen, then the record list, its detail, the full-size photo and delete by swipe.
 * The second test takes the ECU branch. It connects a simulated VCI with a preset DTC, so the
 * record keeps the VCI name and the fault text. Records are checked both on screen and by
 * decrypting the saved file through fields.
 */
package com.priralio.business;

import static com.priralio.business.RecordSteps.fields;
import static com.priralio.business.RecordSteps.idle;
import static com.priralio.business.RecordSteps.laterClick;
import static com.priralio.business.RecordSteps.makeRecord;
import static com.priralio.business.RecordSteps.start;
import static com.priralio.business.RecordSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priralio.TestVci;
import com.priralio.activity.DiagEcuListActivity;
import com.priralio.activity.DiagVciListActivity;
import com.priralio.activity.ImageViewActivity;
import com.priralio.activity.LoginActivity;
import com.priralio.activity.MainActivity;
import com.priralio.activity.R;
import com.priralio.activity.RecordDetailActivity;
import com.priralio.activity.RecordManageActivity;
import com.priralio.activity.WorkOrderNumberInputActivity;
import com.priralio.car.config.EcuDirInfo;
import com.priralio.diagstrategy.config.ProjectCfgFiles;
import com.priralio.stubs.vci.SimEcu;
import com.priralio.tools.CMainControl;
import com.priralio.tools.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** A new diagnosis record from the fixer's log-in screen, the record list, its detail, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() {
		// Permissions and the click throttle are reset before every test, since both tests click
		// through MainActivity.
		RecordSteps.setUp();
	}

	@Test
	public void recordWithoutEcuIsListedShownAndDeletedBySwipe() throws Exception {
		WorkOrderNumberInputActivity input = numberInput(SalesSteps.home());
		input.findViewById(R.id.workordernumberinputbtn).performClick();
		// The button checks the order number first and the ECU choice second, with one toast for
		// each missing input.
		assertEquals("请输入派工单号码", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.workordernumber)).setText("WO-0001");
		input.findViewById(R.id.workordernumberinputbtn).performClick();
		assertEquals("请选择是否有ECU", ShadowToast.getTextOfLatestToast());
		((ListView) input.findViewById(R.id.worknumberlist)).getChildAt(0).performClick(); // 无ECU
		input.findViewById(R.id.workordernumberinputbtn).performClick();
		// The number screen starts the record screen for a result; makeRecord saves it, and the OK
		// result is then fed back by hand, after which the number screen starts the record list.
		Intent toRecord = shadowOf(input).getNextStartedActivity();
		makeRecord(toRecord, "怠速不稳");
		shadowOf(input).receiveResult(toRecord, Activity.RESULT_OK, null);

		RecordManageActivity records = start(shadowOf(input).getNextStartedActivity(), RecordManageActivity.class);
		SwipeListView list = records.findViewById(R.id.recordmanagelist);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("WO-0001.erk", ((TextView) row.findViewById(R.id.records_row_name)).getText().toString());
		// Field indices read here: 2 and 13 are the photo paths, 3 the VCI name, 4 and 5 longitude
		// and latitude, 8 the DTC text.
		String[] record = fields("WO-0001.erk");
		assertEquals(14, record.length);
		assertEquals("" + RecordSteps.LONGITUDE, record[4]);
		assertEquals("" + RecordSteps.LATITUDE, record[5]);
		File photo1 = new File(record[2]);
		File photo2 = new File(record[13]);
		assertTrue(photo1.isFile() && photo2.isFile());
		// Photos are kept in QCFile/Image, beside the QCFile/Data folder that holds the record
		// file.
		assertTrue(photo1.getParent().endsWith("QCFile/Image"));

		shadowOf(list).performItemClick(0);
		RecordDetailActivity detail = start(shadowOf(records).getNextStartedActivity(), RecordDetailActivity.class);
		assertEquals("WO-0001", ((TextView) detail.findViewById(R.id.recorddetailed1)).getText().toString());
		assertEquals("怠速不稳", ((TextView) detail.findViewById(R.id.recorddetailed2)).getText().toString());
		detail.findViewById(R.id.recorddetailpic2).performClick();
		ImageViewActivity full = start(shadowOf(detail).getNextStartedActivity(), ImageViewActivity.class);
		ImageView image = full.findViewById(R.id.imageviewfull);
		// The full-size screen shows the very Bitmap object held in CMainControl.mbitmap2, checked
		// by identity.
		assertSame(CMainControl.mbitmap2, ((BitmapDrawable) image.getDrawable()).getBitmap());

		// swipe the row left: its delete button shows; tapping it removes the record and its photos
		float y = row.getTop() + row.getHeight() / 2f;
		// The touch starts 20 px inside the right edge at the row's middle, moves 60 px and then
		// 400 px left, and lifts, all within 60 ms.
		float x = list.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 60, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 400, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 400, y, 0));
		// A full swipe leaves the row scrolled by the width of its right-hand view, the one
		// holding the delete button.
		assertEquals(list.getRightViewWidth(), row.getScrollX());
		assertEquals(null, shadowOf(records).getNextStartedActivity()); // a swipe is no tap
		row.findViewById(R.id.records_row_delete).performClick();
		idle();
		assertEquals(0, list.getAdapter().getCount());
		// Two levels up from a photo is QCFile, so this checks that the record file in QCFile/Data
		// is gone as well.
		assertFalse(new File(photo1.getParentFile().getParentFile(), "Data/WO-0001.erk").exists());
		assertFalse(photo1.exists() || photo2.exists());
	}

	@Test
	public void recordWithEcuKeepsItsDtcsAndTheVci() throws Exception {
		// The simulated ECU carries one DTC, with the code and status given here, before any
		// screen connects to it.
		TestVci.bond(SimEcu.udsOnCan().dtc(0x20EE00, 0x09));
		// Clearing the singleton makes the next instance() load afresh instead of keeping an
		// earlier test's car directory.
		ReflectionHelpers.setStaticField(ProjectCfgFiles.class, "singleInstance", null); // an earlier test's scan
		// MainActivity is built directly here, so that its first-run data preparation runs and
		// ends in the toast awaited below.
		WorkOrderNumberInputActivity input = numberInput(Robolectric.buildActivity(MainActivity.class).setup().get());
		waitFor(() -> "应用数据准备完毕".equals(ShadowToast.getTextOfLatestToast())); // first run: the data set
		((EditText) input.findViewById(R.id.workordernumber)).setText("WO-0002");
		((ListView) input.findViewById(R.id.worknumberlist)).getChildAt(1).performClick(); // 有ECU
		input.findViewById(R.id.workordernumberinputbtn).performClick();
		DiagVciListActivity vciList = start(shadowOf(input).getNextStartedActivity(), DiagVciListActivity.class);
		// TestVci.connect picks the first VCI in the list and yields the Intent that starts the
		// ECU list.
		DiagEcuListActivity ecuList = start(TestVci.connect(vciList, 0), DiagEcuListActivity.class);
		int row = 0;
		// Rows of the ECU list follow getMaintainSerEcuDirInfoList, so the index of the ECU named
		// Acm is the row to tap; if none matches, the loop ends in an index error.
		while (!ProjectCfgFiles.instance().getCurCarDirInfo().getMaintainSerEcuDirInfoList().get(row).getEcuName()
				.equals("Acm")) {
			row++;
		}
		shadowOf((ListView) ecuList.findViewById(R.id.diag2list)).performItemClick(row);
		Intent toRecord = shadowOf(ecuList).getNextStartedActivity();
		makeRecord(toRecord, "SCR报警");

		String[] record = fields("WO-0002.erk");
		assertEquals(TestVci.NAME, record[3]);
		// Field 8 must hold both the DTC code and its description, and the field itself is the
		// failure message.
		assertTrue(record[8], record[8].contains("0x20EE00") && record[8].contains("SCR催化器转化效率过低"));
		// the record screen leaves the ECU: a record made next without ECU reads none
		Intent again = new Intent(input, com.priralio.activity.AddNewRecordActivity.class).putExtra("flag", 1)
				.putExtra("orderNumber", "WO-0003");
		// The Intent goes straight to AddNewRecordActivity with flag 1 and a new order number,
		// without the number screen.
		makeRecord(again, "");
		// Both the DTC and the VCI fields come out empty, so nothing of the earlier ECU session
		// carries over.
		assertEquals("", fields("WO-0003.erk")[8]);
		assertEquals("", fields("WO-0003.erk")[3]);
	}

	/** MainActivity's fixer log-in button, then the record button LoginActivity shows for a fixer. */
	private static WorkOrderNumberInputActivity numberInput(MainActivity home) {
		// MainActivity's button passes isFastClick only when no earlier click counts as recent.
		laterClick();
		home.findViewById(R.id.btnLogin1).performClick();
		LoginActivity login = start(shadowOf(home).getNextStartedActivity(), LoginActivity.class);
		View recordButton = login.findViewById(R.id.login_btn_record);
		// The record button must be visible on the fixer's log-in screen before it is pressed.
		assertEquals(View.VISIBLE, recordButton.getVisibility());
		recordButton.performClick();
		return start(shadowOf(login).getNextStartedActivity(), WorkOrderNumberInputActivity.class);
	}
}
