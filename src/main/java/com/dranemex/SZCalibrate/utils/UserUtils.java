/*
 * Reads and writes settings in two private preference files: "user_info" for the signed-in user's
 * data, and "app_info" for state that must outlive a logout. Each string getter returns "" when
 * nothing is stored, and each setter writes with apply, so the value is in memory at once and on
 * disk later. Which file a key goes to decides whether removeUserInfo clears it.
 */
package com.dranemex.SZCalibrate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranemex.SZCalibrate.application.MyApplication;

/**
 * The signed-in user and the app's own state, kept in SharedPreferences.
 */
public class UserUtils {
    private static final String USER = "user_info";
    private static final String APP = "app_info";

    /**
     * Looked up on each call through the application context, so these helpers need no Context
     * argument.
     */
    private static SharedPreferences sp(String name) {
        return MyApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String get(String name, String key) {
        // The "" default lets callers test for absence with StringUtils.isEmpty instead of a null
        // check.
        return sp(name).getString(key, "");
    }

    private static void put(String name, String key, String value) {
        sp(name).edit().putString(key, value).apply();
    }

    /** clears the signed-in user; the app's own state (version, consent, push id) stays */
    public static void removeUserInfo() {
        sp(USER).edit().clear().apply();
    }

    public static int getVersionCode() {
        // Reads 0 when no version has been stored.
        return sp(APP).getInt("version_code", 0);
    }

    public static void setVersionCode(int versionCode) {
        sp(APP).edit().putInt("version_code", versionCode).apply();
    }

    public static String getIsShowBanner() {
        return get(APP, "is_show_banner");
    }

    public static void setIsShowBanner(String isShow) {
        put(APP, "is_show_banner", isShow);
    }

    public static String getLastLogoutTime() {
        return get(APP, "last_logout_time");
    }

    public static void saveLastLogoutTime(long time) {
        // Stored as decimal text rather than a long; for example, 42 is saved as "42", and
        // getLastLogoutTime returns it in that form, or "" if it was never saved.
        put(APP, "last_logout_time", String.valueOf(time));
    }

    public static String getPushId() {
        return get(APP, "push_id");
    }

    public static void setPushId(String pushId) {
        put(APP, "push_id", pushId);
    }

    /**
     * This key is in user_info, so it is cleared with the rest on logout.
     */
    public static String getPhoneNum() {
        return get(USER, "phone_num");
    }

    public static void setPhoneNum(String phoneNum) {
        put(USER, "phone_num", phoneNum);
    }

    public static String getUserName() {
        return get(USER, "user_name");
    }

    public static void setUserName(String userName) {
        put(USER, "user_name", userName);
    }

    public static void setUserType(String userType) {
        put(USER, "user_type", userType);
    }

    public static void setHeadId(String headId) {
        put(USER, "head_id", headId);
    }

    public static String getUserCardNo() {
        return get(USER, "user_card_no");
    }

    public static void setUserCardNo(String cardNo) {
        put(USER, "user_card_no", cardNo);
    }

    /**
     * Kept as the caller's text; it belongs to the user's file, so removeUserInfo clears it.
     */
    public static void saveLastFaceVeriTime(String time) {
        put(USER, "last_face_veri_time", time);
    }

    /**
     * Also in user_info, so the stored serial is lost when the user is removed.
     */
    public static void saveCertSerialNum(String serialNum) {
        put(USER, "cert_serial_num", serialNum);
    }
}
