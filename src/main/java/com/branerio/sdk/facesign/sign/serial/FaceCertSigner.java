/*
 * Gets the PIN (from the cache or the dialog), signs the session's signHash with the key of uuid,
 * caches that PIN, and posts the signature with the session fields to sign/faceSubmit. Every
 * outcome reaches the one FaceSignCallback with the shared 1/10003/10004 codes.
 */
package com.branerio.sdk.facesign.sign.serial;

import android.content.Context;

import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.sign.SignSupport;

import org.json.JSONObject;

/** Signs the hash of a face-sign session with the local key and submits it for that session. */
public class FaceCertSigner {
    private static final FaceCertSigner INSTANCE = new FaceCertSigner();

    public interface FaceSignCallback {
        void onResult(int code, int id, String data);
    }

    public static FaceCertSigner getInstance() {
        return INSTANCE;
    }

    public void sign(final Context context, final String bizId, final String tel, final String userName, final String uuid,
                     final String sessionId, final String signHash, final boolean isWebank, boolean isShowWait, int sCertType,
                     boolean isFinishToSign, GdcaResultListener listener, final FaceSignCallback callback) {
        // Cancelling the PIN goes straight to callback with 10003; the lambda below runs only once
        // a PIN exists.
        SignSupport.obtainPin(context, pin -> {
            String signature = SignSupport.sign(context, uuid, pin, signHash.getBytes());
            if (signature == null) {
                // A null signature, which also covers a missing key for uuid, is reported as the
                // PIN mismatch error, and nothing is posted.
                SignSupport.pinError(callback::onResult);
                return;
            }
            // The PIN is cached before the post, so a failed submission still leaves it cached for
            // the next attempt.
            SignSupport.rememberPin(pin);
            try {
                SignSupport.submit(context, "sign/faceSubmit", new JSONObject().put("bizId", bizId).put("tel", tel)
                        .put("userName", userName).put("sessionId", sessionId).put("isWebank", isWebank)
                        .put("signValue", signature), callback::onResult);
            } catch (Exception e) {
                // Reached only when building the JSON body throws; the error id is 0.
                callback.onResult(10004, 0, e.getMessage());
            }
        }, callback::onResult);
    }
}
