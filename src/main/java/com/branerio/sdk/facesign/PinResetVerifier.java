/*
 * Resets a PIN in two chained steps through EventReporter. First it checks an SMS code for
 * SdkManager.voucherId, then it resets the PIN for keyType. The UUID returned by the SMS check is
 * stored through SdkManager before the reset is requested. On success the cached PIN entry is
 * dropped, so later signing cannot reuse the old PIN. A single shared instance serves all callers.
 */
package com.branerio.sdk.facesign;

import android.content.Context;

import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.facesign.pin.EventReporter;

/**
 * PIN reset for an advanced-level person: the secondary SMS code must be passed before a new PIN
 * is set and the key is reset on the server.
 */
public class PinResetVerifier {
    private static final PinResetVerifier INSTANCE = new PinResetVerifier();

    public static PinResetVerifier getInstance() {
        return INSTANCE;
    }

    public void resetPin(final Context context, PersonAuthInfo personAuthInfo, final String keyType, final GdcaResultListener listener) {
        EventReporter.getInstance().verifySms(context, SdkManager.voucherId, 2, new EventReporter.SmsVerifyListener() {
            @Override
            public void onResult(int code, String json) {
                // Any result other than 1 is reported as user cancel (10003), whatever the cause,
                // and no reset is attempted.
                if (code != 1) {
                    if (listener != null) {
                        listener.onResultError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                    }
                    return;
                }
                // Stored before the reset call so that the reset request can carry the proof of
                // the passed SMS check.
                SdkManager.setSmsCodeValidUuid(json);
                EventReporter.getInstance().resetPin(context, keyType, new EventReporter.ResetPinListener() {
                    @Override
                    public void onResult(int result, int id, String msg) {
                        // With no listener, nothing after this runs, including the cache removal
                        // below.
                        if (listener == null) {
                            return;
                        }
                        if (result == 1) {
                            // The cache key is the voucher id plus "_0"; for voucher "V1" the
                            // entry "V1_0" is removed.
                            SdkManager.getInstance().getCachePinInfoMap().remove(SdkManager.voucherId + "_0");
                            listener.onResultSuccess("");
                        } else {
                            listener.onResultError(id, msg);
                        }
                    }
                });
            }
        });
    }
}
