package com.webank.wbcloudfaceverify2.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Checks and device facts for the SDK's input and device info.
 */
public class CommonUtils {

    /** true for a string of the base64 alphabet, padded to whole groups of four */
    public static boolean isBase64(String s) {
        // A null s throws. '=' may appear only at the end, at most twice: "abcd" passes, "ab=c"
        // fails, and "abc" fails the length check.
        return s.length() % 4 == 0 && s.matches("[A-Za-z0-9+/]*={0,2}");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** "WIFI", "MOBILE" (the active network's type name), or "" without a connection */
    public static String getNetType(Context context) {
        // Needs the network-state permission. A network that is known but not connected also gives
        // "".
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }
}
