package com.priralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.activity.MainActivity;
import com.priralio.activity.R;
import com.priralio.car.config.EcuDirInfo;
import com.priralio.diagstrategy.config.Global;
import com.priralio.diagstrategy.config.ProjectCfgFiles;
import com.priralio.tools.UnzipFromAssets;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstRunExtractsTheDataSetOnceAndListsItsEcus() throws Exception {
		ReflectionHelpers.setStaticField(ProjectCfgFiles.class, "singleInstance", null); // an earlier test's scan
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("应用数据准备完毕", firstRunToast());
		assertTrue(new File(Global.RES_HOME_DIR, "Projects").isDirectory());
		List<String> ecus = new ArrayList<>();
		for (EcuDirInfo ecu : ProjectCfgFiles.instance().getCurCarDirInfo().getMaintainSerEcuDirInfoList()) {
			ecus.add(ecu.getEcuName());
		}
		assertEquals(4, ecus.size());
		first.pause().stop().destroy();
		Timer pages = ReflectionHelpers.getField(first.get(), "timer");
		assertThrows(IllegalStateException.class, () -> pages.schedule(new TimerTask() { public void run() {} }, 1)); // ended with the screen

		// A second start finds the version stored and reads the tree without extracting again.
		File copied = new File(Global.RES_HOME_DIR, "Projects.zip");
		assertTrue(copied.delete());
		ShadowToast.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(copied.exists());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedExtractionIsSaidAndTriedAgainOnTheNextStart() throws Exception {
		ReflectionHelpers.setStaticField(ProjectCfgFiles.class, "singleInstance", null);
		File copy = new File(Global.RES_HOME_DIR, "Projects.zip");
		copy.delete();
		assertTrue(copy.mkdirs()); // the archive can't be copied there
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("应用数据准备失败", firstRunToast());

		assertTrue(copy.delete());
		ShadowToast.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("应用数据准备完毕", firstRunToast());
	}

	@Test
	public void unzipMakesTheFoldersAnArchiveHasNoEntryFor() throws Exception {
		File zip = File.createTempFile("nested", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("Projects/A/B/"));
			out.putNextEntry(new ZipEntry("Projects/C/x.txt"));
			out.write('x');
		}
		File dir = Files.createTempDirectory("out").toFile();
		assertTrue(UnzipFromAssets.unZip(zip.getPath(), dir.getPath()));
		assertTrue(new File(dir, "Projects/A/B").isDirectory());
		assertTrue(new File(dir, "Projects/C/x.txt").isFile());
	}

	private static String firstRunToast() throws InterruptedException {
		for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pageTimerMovesTheCurrentDot() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The real timer may already have fired while the activity started: stop it and see where
		// the dot stands. The page index is static, so earlier tests' activities move it too.
		ReflectionHelpers.<java.util.Timer>getField(activity, "timer").cancel();
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout dots = activity.findViewById(R.id.llayout);
		int current = disabledDot(dots);
		ReflectionHelpers.setStaticField(MainActivity.class, "mnowimage", current);

		Runnable task = ReflectionHelpers.getField(activity, "task");
		task.run();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals((current + 1) % 3, disabledDot(dots));
	}

	@Test
	public void openedPushNotificationShowsItsTitleAndTextOnTheHomeScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "保养提醒");
		opened.putExtra(JPushInterface.EXTRA_ALERT, "请于本周内更换机油");
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, started).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("保养提醒", ((TextView) popup.findViewById(R.id.ppptitletext)).getText().toString());
		assertEquals("请于本周内更换机油", ((TextView) popup.findViewById(R.id.pppcontexttext)).getText().toString());
	}

	private static int disabledDot(LinearLayout dots) {
		int disabled = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (!dots.getChildAt(i).isEnabled()) {
				assertEquals("one dot marks the page", -1, disabled);
				disabled = i;
			}
		}
		return disabled;
	}
}
