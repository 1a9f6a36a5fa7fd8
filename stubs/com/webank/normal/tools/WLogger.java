// Stand-in for the webank SDK's WLogger: android.util.Log behind an on/off switch.
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {
    private static boolean enable = true;
    private static String prefix = "";

    public static void setEnable(boolean on, String tagPrefix) {
        enable = on;
        prefix = tagPrefix;
    }

    public static void d(String tag, String msg) {
        if (enable) Log.d(prefix + tag, msg);
    }

    public static void i(String msg) {
        i("", msg);
    }

    public static void i(String tag, String msg) {
        if (enable) Log.i(prefix + tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enable) Log.w(prefix + tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enable) Log.e(prefix + tag, msg);
    }
}
