package com.priralio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.activity.MainActivity;
import com.priralio.stubs.vci.SimEcu;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * The app's start here (README): the back-end replacement on a free loopback port, the VCI
 * stand-in bonded as a Bluetooth device, and MainActivity, the launcher, opened in Robolectric;
 * prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		if (System.getProperty("qcms.server") == null) {
			try (ServerSocket free = new ServerSocket(0)) {
				System.setProperty("qcms.server", "http://127.0.0.1:" + free.getLocalPort());
			}
		}
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void startTheApp() throws Exception {
		TestBackend.start();
		// a whole vehicle behind the VCI: the data set's four ECUs with a few values each
		TestVci.bond(null)
				.canEcu(0x18DAF13D, SimEcu.udsOnCan().id(0xF190, "LGDCH91G9GA123456").dtc(0x20EE00, 0x09))
				.canEcu(0x18DAF100, SimEcu.udsOnCan().id(0xF190, "LGDCH91G9GA123456"))
				.canEcu(0x610, SimEcu.kwpOnCan().id(0x90, "LGDCH91G9GA123456"))
				.kLineEcu(SimEcu.kwpOnKLine().id(0x90, "LGDCH91G9GA123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		System.out.println("Back-end replacement: " + System.getProperty("qcms.server"));
		System.out.println("VCI stand-in bonded: " + TestVci.NAME + " (" + TestVci.ADDRESS + ")");
		System.out.println("MainActivity shows:");
		print(main.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
			System.out.println("  " + id + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
