package com.almetix.iapppdf.company.common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes each uncaught exception to a file in the log folder, then lets the previous handler have it. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;
	private String logDir;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String logDir, String fileName) {
		this.logDir = logDir;
		// A second init must not make this handler its own previous one, which would recurse
		// forever; it only updates logDir.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		File dir = new File(logDir);
		dir.mkdirs();
		// One file per crash, named by milliseconds; a failed write is ignored so the crash still
		// goes on.
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
			e.printStackTrace(out);
		} catch (Exception ignored) {
			// the crash still goes to the previous handler
		}
		// Without a previous handler nothing is done after the log is written.
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
