package com.priralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.priralio.activity.MainActivity;
import com.priralio.activity.R;
import com.priralio.car.config.EcuDirInfo;
import com.priralio.diagstrategy.config.Global;
import com.priralio.diagstrategy.config.ProjectCfgFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstRunExtractsTheDataSetOnceAndListsItsEcus() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		for (int i = 0; i < 600 && !"应用数据准备完毕".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("应用数据准备完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Global.RES_HOME_DIR, "Projects").isDirectory());
		List<String> ecus = new ArrayList<>();
		for (EcuDirInfo ecu : ProjectCfgFiles.instance().getCurCarDirInfo().getMaintainSerEcuDirInfoList()) {
			ecus.add(ecu.getEcuName());
		}
		assertEquals(4, ecus.size());
		first.pause().stop().destroy();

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
	public void pageTimerMovesTheCurrentDot() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout dots = activity.findViewById(R.id.llayout);
		assertFalse(dots.getChildAt(0).isEnabled());

		Runnable task = ReflectionHelpers.getField(activity, "task");
		task.run();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(2).isEnabled());
	}
}
