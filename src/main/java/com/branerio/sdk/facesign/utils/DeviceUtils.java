package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Device facts sent with every SDK request; the device id also stands in for the PIN under AUTO_PIN. */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null. An empty string is returned instead, so callers always get a
        // non-null id.
        return id == null ? "" : id;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
