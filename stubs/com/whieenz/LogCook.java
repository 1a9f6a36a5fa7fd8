// Stand-in for LogCook (com.whieenz): logcat output and lines appended to logPath/logName.
package com.whieenz;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogCook {
    private static final String TAG = "LogCook";
    private static final LogCook INSTANCE = new LogCook();
    private String logPath;
    private String logName;
    private boolean open;
    private boolean save;

    private LogCook() {
    }

    public static LogCook getInstance() {
        return INSTANCE;
    }

    public LogCook setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public LogCook setLogName(String logName) {
        this.logName = logName;
        return this;
    }

    public LogCook isOpen(boolean open) {
        this.open = open;
        return this;
    }

    public LogCook isSave(boolean save) {
        this.save = save;
        return this;
    }

    /** Creates the log folder. */
    public void initialize() {
        if (save && logPath != null) {
            new File(logPath).mkdirs();
        }
    }

    /** One line "yyyy-MM-dd HH:mm:ss.SSS msg" appended to the log file when saving is on. */
    public static void log(String msg) {
        INSTANCE.write(msg);
    }

    private synchronized void write(String msg) {
        if (open) {
            Log.d(TAG, msg);
        }
        if (!save || logPath == null || logName == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(logPath, logName), true),
                StandardCharsets.UTF_8)) {
            w.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log: " + e.getMessage());
        }
    }
}
