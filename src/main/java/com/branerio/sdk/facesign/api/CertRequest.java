/*
 * Each method builds a JSON body from its arguments and posts it to a path relative to the SDK
 * server through HttpApi.post. Results arrive only through the caller's RequestCallBack.
 * JSONException from building the body is passed on to the caller. `org.json` drops a key whose
 * value is null, so a null argument leaves that field out of the body.
 */
package com.branerio.sdk.facesign.api;

import android.content.Context;

import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.utils.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Certificate requests to the SDK server: issue, recover, renew, reset and the SMS checks that
 * guard a PIN reset.
 */
public class CertRequest {

    /**
     * Applies for a certificate with type, uuid, serial number and cycle.
     */
    public static void requestCert(Context context, int certType, String uuid, String certSN, String cycle, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "cert/apply", new JSONObject().put("certType", certType).put("uuid", uuid)
                .put("certSN", certSN).put("cycle", cycle), callBack);
    }

    /**
     * Same body as requestCert plus encryptCertSerial, sent to the recover path.
     */
    public static void requestCertWithSerial(Context context, int certType, String uuid, String certSN, String encryptCertSerial, String cycle, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "cert/recover", new JSONObject().put("certType", certType).put("uuid", uuid)
                .put("certSN", certSN).put("encryptCertSerial", encryptCertSerial).put("cycle", cycle), callBack);
    }

    /**
     * Renew and create send the same body (uuid, product, certSN) and differ only in path.
     */
    public static void requestRenew(Context context, String uuid, String product, String certSN, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "cert/renew", new JSONObject().put("uuid", uuid).put("product", product)
                .put("certSN", certSN), callBack);
    }

    public static void requestCreate(Context context, String uuid, String product, String certSN, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "cert/create", new JSONObject().put("uuid", uuid).put("product", product)
                .put("certSN", certSN), callBack);
    }

    /**
     * smsCodeValidUuid is read from the shared SdkManager field at call time, so the SMS check
     * must have stored it first; if it is null, the key is left out.
     */
    public static void requestReset(Context context, String uuid, String keyType, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "cert/reset", new JSONObject().put("uuid", uuid).put("keyType", keyType)
                .put("smsCodeValidUuid", SdkManager.smsCodeValidUuid), callBack);
    }

    /**
     * Unlike requestReset, no SMS proof is sent.
     */
    public static void requestGenerate(Context context, String uuid, String keyType, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "cert/generate", new JSONObject().put("uuid", uuid).put("keyType", keyType), callBack);
    }

    /**
     * Normal and secondary sends carry the same body and differ only in path.
     */
    public static void sendSmsCode(Context context, String voucherId, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "sms/send", new JSONObject().put("voucherId", voucherId), callBack);
    }

    public static void sendSecondarySmsCode(Context context, String voucherId, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "sms/sendSecondary", new JSONObject().put("voucherId", voucherId), callBack);
    }

    /**
     * The SMS session id is sent under the key "uuid"; the secondary variant uses the same body on
     * its own path.
     */
    public static void verifySmsCode(Context context, String smsUuid, String code, String voucherId, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "sms/verify", new JSONObject().put("uuid", smsUuid).put("smsCode", code)
                .put("voucherId", voucherId), callBack);
    }

    public static void verifySecondarySmsCode(Context context, String smsUuid, String code, String voucherId, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "sms/verifySecondary", new JSONObject().put("uuid", smsUuid).put("smsCode", code)
                .put("voucherId", voucherId), callBack);
    }
}
