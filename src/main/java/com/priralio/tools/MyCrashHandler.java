/*
 * One shared instance. init must run before any crash it should catch: it takes over the default
 * handler and keeps the previous one, which uncaughtException calls last.
 */
package com.priralio.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Catches exceptions that nothing else handled, logs them and keeps each one in
 * QCFile/crash-<time>.txt, then hands them on to the handler that was there before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "MyCrashHandler";
	private static final MyCrashHandler INSTANCE = new MyCrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Save the earlier handler before replacing it, so it still receives every exception after
		// this one.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		File dir = new File(Environment.getExternalStorageDirectory(), FileUtils.FILE);
		// The result is ignored. When the folder exists this does nothing, and when it cannot be
		// made the write below fails and is only logged.
		dir.mkdirs();
		// A millisecond timestamp gives each crash its own file. try-with-resources closes the
		// writer even if printing fails.
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
			ex.printStackTrace(out);
		} catch (Exception e) {
			Log.e(TAG, "crash not saved", e);
		}
		// Hands the crash on after the file is written. With no earlier handler, nothing more is
		// done here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
