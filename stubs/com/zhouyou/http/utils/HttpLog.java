// Stand-in for RxEasyHttp's HttpLog: logcat output under one tag.
package com.zhouyou.http.utils;

import android.util.Log;

public final class HttpLog {
    private static final String TAG = "RxEasyHttp";

    private HttpLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
