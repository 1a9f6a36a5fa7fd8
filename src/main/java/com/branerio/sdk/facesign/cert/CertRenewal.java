package com.branerio.sdk.facesign.cert;

import android.content.Context;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.facesign.pin.EventReporter;
import com.branerio.sdk.facesign.pin.PinSettingActivity;

/**
 * Renews an expired certificate: only a person who passed real-name certification may renew;
 * the user sets a PIN for the new key pair (PinSettingActivity, certType 2).
 */
public class CertRenewal {
    private static final CertRenewal INSTANCE = new CertRenewal();

    public static CertRenewal getInstance() {
        return INSTANCE;
    }

    public void renew(Context context, PersonAuthInfo info, String uuid, String circle, GdcaResultListener listener) {
        // A null info or a realAuth of 0 is rejected before any screen opens.
        if (info == null || info.getRealAuth() == 0) {
            // Unlike the other entry points, a null listener is allowed here.
            if (listener != null) {
                listener.onResultError(ErrorCode.AUTH_ERROR.getErrorCode(), ErrorCode.AUTH_ERROR.getMsg());
            }
            return;
        }
        EventReporter.getInstance().setResultListener(listener);
        PinSettingActivity.start(context, null, 2, null, false, PinSettingActivity.ACTION_RENEWAL_CERT, circle);
    }
}
