package com.dranemex.SZCalibrate.application;

import android.os.Environment;

/**
 * Preference keys, local paths and the compose-seal partner key.
 */
public class Constant {
    /** LoginSp key of the platform id ("3" district, "4" city) */
    public static final String PT_ID = "PT_ID";
    /** LoginSp key of the signing mode (0 platform, 1 virtual-box certificate platform, 2 box certificate) */
    public static final String SIGN_MODE = "SIGN_MODE";
    /** folder of the downloaded report PDF */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath() + "/SZCalibrate";
    /** folder of the day's log files */
    public static final String LOG_PATH = SDCARD_PATH + "/log";
    /** name of the current log file */
    public static String FileName = "";
    /** partner and md5 key of the compose-seal request */
    public static final String partner = "YOUR_PARTNER";
    /**
     * partner and secret are compile-time constants, so classes that use them keep their own copy
     * and must be rebuilt when these change.
     */
    public static final String secret = "YOUR_SECRET";
}
