// Stand-in for Bugly's CrashReport (the webank SDK's copy): no crash server here, so it keeps its settings and
// the user data and writes an uncaught crash to the log with them.
package com.tencent.bugly.webank.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReport {
    private static final Map<String, String> DATA = new LinkedHashMap<>();

    public static synchronized void setSdkExtraData(Context context, String appId, String version) {
        DATA.put("sdk." + appId, version);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        DATA.put(key, value);
    }

    /** Logs an uncaught crash with the app id, strategy and user data, then hands it on. */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        // Only writes the crash to the log and hands it on; Bugly itself sends crash reports to
        // its server.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            synchronized (CrashReport.class) {
                Log.e("CrashReport", appId + " " + strategy.packageName + " " + strategy.appVersion + " "
                        + strategy.channel + " " + DATA, e);
            }
            if (next != null) next.uncaughtException(thread, e);
        });
    }

    public static class UserStrategy {
        private String channel, packageName, appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            this.channel = channel;
        }

        public void setAppPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
