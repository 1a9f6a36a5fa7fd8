package com.dranemex.SZCalibrate.application;

import android.content.Context;
import android.util.Log;

import com.whieenz.LogCook;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler installed after login: writes the crash to the day's log file, then
 * hands the exception on to the handler that was there before.
 */
public class CrachHandler implements Thread.UncaughtExceptionHandler {
    private static final CrachHandler INSTANCE = new CrachHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrachHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A second init must not store this handler as the previous one. If it did,
        // uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // Logcat is written first, so the trace is seen even if writing the log file fails.
        Log.e("CrachHandler", trace.toString());
        LogCook.log("程序异常: " + trace);
        // Passing the exception on lets the earlier handler deal with the crash. With no earlier
        // handler, the crash is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
