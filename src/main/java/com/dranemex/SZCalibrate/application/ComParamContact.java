package com.dranemex.SZCalibrate.application;

/**
 * The one place the app reads the addresses of its outside servers and its request secrets.
 * Each address is a setting: the system property "szc.&lt;name&gt;" when it is set (runs and tests
 * point them at the stand-in servers on this machine), else the address given here.
 */
public class ComParamContact {

    /** md5 key appended to every platform request body for its "Sign" header */
    public static final String MD5_SECRET = "YOUR_MD5_SECRET";
    /** app key of the H5 face service */
    public static final String DATA_APP_KEY = "YOUR_DATA_APP_KEY";

    /** paths of the data-collection server for a sign, a certificate and a face record */
    public static final String SAVA_SIGN = "saveSign";
    public static final String SAVA_CERT = "saveCert";
    public static final String SAVA_FACE = "saveFace";

    /** token service of the H5 face check */
    public static String DATA_FACE_URL = setting("data.face.url", "https://face-token.example/api/token");

    /** the platform's "Instruct" API */
    public static String getBaseUrl() {
        // The getters read the setting on every call, so a property set after start-up reaches the
        // next request.
        return setting("base.url", "https://platform.example/SZCalibrate/api");
    }

    /** seal service: certificate download and server-side signing */
    public static String getSealUrl() {
        return setting("seal.url", "https://www.sealservice.example");
    }

    /** data-collection server (sign, certificate and face records) */
    public static String getCollectUrl() {
        return setting("collect.url", "http://collect.example:18096");
    }

    /** file server the logs are uploaded to */
    public static String getFileUrl() {
        return setting("file.url", "http://dev.fileserver.example:8000");
    }

    /** liveness face comparison API */
    public static String getFaceUrl() {
        return setting("face.url", "https://iv.valnetia.cn");
    }

    /** certificate record service */
    public static String getRecordsUrl() {
        return setting("records.url", "https://records.example:8001");
    }

    /** ZLCAUtil: certificate server of the Tianwei CA download (com.dranemex.ZLCAUtil.constant.Constant) */
    public static String getCertUrl() {
        return setting("cert.url", "https://cert.example:8081/cert/");
    }

    /** the e-sign SDK vendor's server (com.branerio SdkManager) */
    public static String getSdkUrl() {
        return setting("sdk.url", "https://esign-sdk.example/api");
    }

    /** the PDF component's licence register server (seal count check) */
    public static String getRegisterUrl() {
        return setting("register.url", "http://www.register-service.example:8080/iWebRegister/register/buildSigignatureTimes.htm");
    }

    /** host[:port] of the PDF component's offline licence server */
    public static String getOffLineAuthUrl() {
        return setting("offline.auth.url", "");
    }

    /**
     * Gives the default only when the property is unset. For example, setting("base.url", d) reads
     * "szc.base.url". DATA_FACE_URL is read once, when the class loads, so later changes to its
     * property never reach it.
     */
    public static String setting(String name, String defaultValue) {
        return System.getProperty("szc." + name, defaultValue);
    }
}
