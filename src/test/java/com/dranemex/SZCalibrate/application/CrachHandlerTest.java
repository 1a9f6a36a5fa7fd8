/*
 * Checks that once the crash handler is installed, an exception left uncaught on another thread
 * ends up as a line in the day's log file under Constant.LOG_PATH.
 */
package com.dranemex.SZCalibrate.application;

import static org.junit.Assert.assertTrue;

import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrachHandlerTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheDaysLog() throws Exception {
        // init replaces the JVM-wide default handler; the finally block puts back the saved one so
        // later tests don't run under it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Ui.logIn("3", 0);
            LogUtils.initWithPathId(); // as after login
            CrachHandler.getInstance().init(RuntimeEnvironment.getApplication());
            Thread t = new Thread(() -> {
                throw new IllegalStateException("报表解析失败");
            });
            t.start();
            // The default handler runs on the dying thread before it ends, so after join the log
            // has been written and can be read.
            t.join();
            String log = new String(Files.readAllBytes(new File(Constant.LOG_PATH, Constant.FileName).toPath()), "UTF-8");
            assertTrue(log.contains("程序异常: java.lang.IllegalStateException: 报表解析失败"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
