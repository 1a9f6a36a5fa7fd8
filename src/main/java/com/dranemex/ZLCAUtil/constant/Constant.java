/*
 * Shared constants for the CA helper code: a log tag and the certificate service base URL.
 */
package com.dranemex.ZLCAUtil.constant;

import com.dranemex.SZCalibrate.application.ComParamContact;

public class Constant {

    public static final String TAG = "ZlCASDK";
    /**
     * Read once, when the class is first initialized; a later change to the value from
     * ComParamContact.getCertUrl() does not reach BASE_URL.
     */
    public static final String BASE_URL = ComParamContact.getCertUrl();

}
