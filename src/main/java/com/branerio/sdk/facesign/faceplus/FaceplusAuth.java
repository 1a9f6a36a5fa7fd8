/*
 * Sends a person's voucher, name, ID number and mobile to the server's face/faceplus endpoint
 * through SignSupport.submit, and relays the outcome to a GdcaResultListener.
 */
package com.branerio.sdk.facesign.faceplus;

import android.content.Context;

import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.sign.SignSupport;

import org.json.JSONObject;

/** Face++ identity check of a person through the SDK server. */
public class FaceplusAuth {
    private static final FaceplusAuth INSTANCE = new FaceplusAuth();

    public static FaceplusAuth getInstance() {
        return INSTANCE;
    }

    public void startAuth(Context context, String voucherId, String userName, String idNum, String mobile, final GdcaResultListener listener) {
        try {
            SignSupport.submit(context, "face/faceplus", new JSONObject().put("voucherId", voucherId).put("userName", userName)
                    .put("idNum", idNum).put("mobile", mobile), (code, id, data) -> {
                // Only code 1 counts as success; otherwise id is the error code and data the
                // message.
                if (code == 1) {
                    listener.onResultSuccess(data);
                } else {
                    listener.onResultError(id, data);
                }
            });
        } catch (Exception e) {
            // Any exception from building the body or from submit lands here as JSON_ERROR,
            // whatever its actual type.
            listener.onResultError(com.branerio.sdk.facesign.ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
        }
    }
}
