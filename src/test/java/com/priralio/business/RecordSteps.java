/*
 * Helpers for the record tests, which run with real background threads. setUp grants permissions
 * and clears the click throttle, start turns a started Intent into a running screen, makeRecord
 * fills and saves a record as a user would, and fields reads the saved file back. waitFor and idle
 * keep the main looper moving, so that work posted by those threads is delivered.
 */
package com.priralio.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.EditText;

import com.priralio.activity.AddNewRecordActivity;
import com.priralio.activity.R;
import com.priralio.tools.CMainControl;
import com.priralio.tools.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the record tests share: screens started as the app starts them, a record made on the device. */
final class RecordSteps {
	/**
	 * The simulated GPS fix; tests compare it with record fields as Double.toString text, such as
	 * "119.1".
	 */
	static final double LONGITUDE = 119.1;
	static final double LATITUDE = 36.72;

	private RecordSteps() {
	}

	/** Camera and location allowed; no click of an earlier test counts as the last one. */
	static void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// Zero lets the next click pass isFastClick, whenever the last test clicked.
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L);
	}

	static <T extends Activity> T start(Intent intent, Class<T> type) {
		assertNotNull("nothing started", intent);
		// The Intent must name exactly the expected screen class before that screen is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume, and idle then lets its first
		// posted work run.
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	/** The record screen as AddNewRecordActivity: position, two camera photos, then save. */
	static AddNewRecordActivity makeRecord(Intent toRecord, String description) throws Exception {
		ActivityController<AddNewRecordActivity> screen = Robolectric.buildActivity(AddNewRecordActivity.class, toRecord).setup();
		AddNewRecordActivity add = screen.get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LATITUDE);
		here.setLongitude(LONGITUDE);
		// Both the wall-clock and the elapsed time are set to now, so the fix carries current
		// times rather than zero.
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		((EditText) add.findViewById(R.id.addnewrecorddesc)).setText(description);
		// Each photo view must start an image capture; the reply hands back a 64 by 48 bitmap in
		// the "data" extra, the thumbnail key of that action.
		for (int id : new int[] { R.id.addnewrecordpic1, R.id.addnewrecordpic2 }) {
			add.findViewById(id).performClick();
			Intent camera = shadowOf(add).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			shadowOf(add).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		}
		// Save is clicked again on every poll, so a click refused before the screen is ready is
		// retried until the screen finishes, for about five seconds at most.
		waitFor(() -> {
			add.findViewById(R.id.addnewrecordsave).performClick();
			return add.isFinishing();
		});
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// After the save the screen is taken through pause, stop and destroy as a closed screen
		// would be; the returned activity is already finished.
		screen.pause().stop().destroy();
		return add;
	}

	/** The 14 fields of a record file in QCFile/Data. */
	static String[] fields(String fileName) {
		// A record file holds AES-encrypted text whose fields are joined by "<next>".
		return Utils.AES_Decrypt(CMainControl.fileutils.ReadRecordFile(fileName)).split("<next>");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Background threads run for real: idle the main looper until the condition holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of a 25 ms sleep plus 50 ms of looper time; the final assert fails
		// the test if the condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertEquals(true, done.getAsBoolean());
	}

	/** Utils.isFastClick refuses a second click within a second. */
	static void laterClick() {
		ReflectionHelpers.setStaticField(Utils.class, "lastClickTime", 0L); // isFastClick reads the real clock
	}
}
