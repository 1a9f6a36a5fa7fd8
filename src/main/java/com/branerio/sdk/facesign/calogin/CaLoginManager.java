/*
 * Handles QR-code CA login tasks through SignSupport. The two sign entry points differ in where
 * the PIN comes from, and both end in sign. `sign` signs the task hash with the key named by
 * signCertUuid and submits the signature to calogin/sign. `processTask` and `fetchTask` post their
 * request directly. Every result, including failures, reaches the caller through one
 * CaLoginCallback. A single shared instance serves all callers.
 */
package com.branerio.sdk.facesign.calogin;

import android.content.Context;

import com.branerio.sdk.facesign.sign.SignSupport;

import org.json.JSONObject;

/**
 * CA login by QR code: signs the login task's hash with the local key, or rejects / fetches the
 * task. A success gives the task (CaTaskData JSON) as data.
 */
public class CaLoginManager {
    private static final CaLoginManager INSTANCE = new CaLoginManager();

    /**
     * Receives a result code, an id and a data string; on success, data holds the task as
     * described above.
     */
    public interface CaLoginCallback {
        void onResult(int code, int id, String data);
    }

    public static CaLoginManager getInstance() {
        return INSTANCE;
    }

    public void signWithPin(final Context context, final int isFromQr, final String id, final String signHash, final String signCertUuid,
                            boolean isScanQr, int sCertType, final String taskId, String uuid, final String keyId, final CaLoginCallback callback) {
        // The PIN comes from SignSupport.obtainPin; failures there go straight to the callback,
        // and only this path remembers the PIN.
        SignSupport.obtainPin(context, pin -> sign(context, isFromQr, id, signHash, signCertUuid, pin, true, taskId, keyId, callback),
                callback::onResult);
    }

    public void signWithoutPin(Context context, int isFromQr, String id, String signHash, String signCertUuid, String deviceId,
                               String pin, int sCertType, String taskId, String uuid, String keyId, CaLoginCallback callback) {
        // A null pin falls back to deviceId as the key's PIN; with pin null and deviceId "D", the
        // hash is signed with "D".
        sign(context, isFromQr, id, signHash, signCertUuid, pin != null ? pin : deviceId, false, taskId, keyId, callback);
    }

    /** @param status 1 confirmed, 2 rejected */
    public void processTask(Context context, int status, String id, CaLoginCallback callback) {
        // Any exception from building the body or submitting it becomes code 10004 with the
        // exception's message.
        try {
            SignSupport.submit(context, "calogin/process", new JSONObject().put("id", id).put("status", status), callback::onResult);
        } catch (Exception e) {
            callback.onResult(10004, 0, e.getMessage());
        }
    }

    public void fetchTask(Context context, String sn, CaLoginCallback callback) {
        try {
            // The sn argument is sent as claimTaskId.
            SignSupport.submit(context, "calogin/fetch", new JSONObject().put("claimTaskId", sn), callback::onResult);
        } catch (Exception e) {
            callback.onResult(10004, 0, e.getMessage());
        }
    }

    private void sign(Context context, int isFromQr, String id, String signHash, String signCertUuid, String pin, boolean remember,
                      String taskId, String keyId, CaLoginCallback callback) {
        // The hash text is turned into bytes with the platform's default charset; a null signHash
        // throws NullPointerException.
        String signature = SignSupport.sign(context, signCertUuid, pin, signHash.getBytes());
        // A null signature is reported as a PIN error, and nothing is submitted or remembered.
        if (signature == null) {
            SignSupport.pinError(callback::onResult);
            return;
        }
        // Stored only after signing succeeded, so a PIN that failed to sign is never remembered.
        if (remember) {
            SignSupport.rememberPin(pin);
        }
        try {
            SignSupport.submit(context, "calogin/sign", new JSONObject().put("id", id).put("isFromQr", isFromQr)
                    .put("taskId", taskId).put("keyId", keyId).put("signValue", signature), callback::onResult);
        } catch (Exception e) {
            callback.onResult(10004, 0, e.getMessage());
        }
    }
}
