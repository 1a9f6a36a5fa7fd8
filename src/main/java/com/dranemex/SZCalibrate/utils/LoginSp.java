package com.dranemex.SZCalibrate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranemex.SZCalibrate.application.MyApplication;

/**
 * The choices made on the login screen (platform, sign mode, area), kept in SharedPreferences.
 */
public class LoginSp {
    private static SharedPreferences sp() {
        return MyApplication.getAppContext().getSharedPreferences("login_sp", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        // apply writes in the background, but a get right after already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    /** "" when nothing is stored */
    public static String get(String key) {
        return sp().getString(key, "");
    }

    public static void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        // 0 when nothing is stored, so a stored 0 and no choice read the same.
        return sp().getInt(key, 0);
    }
}
