/*
 * Holds the values of one verification in static fields, so the whole process shares a single set.
 * Each setter replaces whatever an earlier verification stored, and a getter returns null until
 * its setter has run. Only appId and version can be read back through this class.
 */
package com.webank.wbcloudfaceverify2.Request;

/**
 * The values of one verification that the SDK's requests carry.
 */
public class Param {
    /**
     * All ten values start as null and are only ever changed through the setters below.
     */
    private static String appId, version, clientIp, orderNo, name, idType, idNo, deviceInfo, csrfToken, bizSeqNo;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String value) {
        appId = value;
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String value) {
        version = value;
    }

    public static void setClinetIp(String value) {
        clientIp = value;
    }

    public static void setOrderNo(String value) {
        orderNo = value;
    }

    public static void setName(String value) {
        name = value;
    }

    public static void setIdType(String value) {
        idType = value;
    }

    public static void setIdNo(String value) {
        idNo = value;
    }

    public static void setDeviceInfo(String value) {
        deviceInfo = value;
    }

    public static void setCsrfToken(String value) {
        csrfToken = value;
    }

    public static void setBizeSeqNo(String value) {
        bizSeqNo = value;
    }
}
