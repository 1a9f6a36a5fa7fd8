/*
 * Runs ID card OCR and identity comparison for SDK callers. tackPicture keeps the listener in the
 * singleton and opens PictureUploadActivity. The screen flow later calls reportResult or
 * reportError, and each delivers to that listener once, then clears it. recognize and compare are
 * static: they post to the server through SignSupport.submit, answer their own listener and never
 * touch the stored one.
 */
package com.branerio.sdk.facesign.identity;

import android.content.Context;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.certification.CloseEvent;
import com.branerio.sdk.facesign.certification.PictureUploadActivity;
import com.branerio.sdk.facesign.model.IdentityInfo;
import com.branerio.sdk.facesign.sign.SignSupport;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * ID card OCR and identity comparison as standalone jobs. tackPicture runs the photo screen and
 * reports what it read; recognize and compare ask the SDK server directly.
 */
public class IdentityVerifier {
    private static final IdentityVerifier INSTANCE = new IdentityVerifier();
    /**
     * Holds only the latest tackPicture listener, so a second call before a report replaces the
     * first, which then never hears back.
     */
    private GdcaIdentityOcrListener ocrListener;

    public static IdentityVerifier getInstance() {
        return INSTANCE;
    }

    public void tackPicture(Context context, String voucherId, GdcaIdentityOcrListener listener) {
        ocrListener = listener;
        PictureUploadActivity.start(context, voucherId);
    }

    public void reportError(int code, String msg) {
        GdcaIdentityOcrListener l = ocrListener;
        // Cleared before the callback, so a repeated report is dropped rather than delivered
        // twice.
        ocrListener = null;
        if (l != null) {
            l.onIdentityOcrError(code, msg);
        }
    }

    public void reportResult(IdentityInfo info) {
        GdcaIdentityOcrListener l = ocrListener;
        ocrListener = null;
        // Only success posts CloseEvent to close the screens; reportError leaves them open.
        EventBus.getDefault().post(new CloseEvent());
        if (l != null) {
            l.onIdentityOcrSuccess(info);
        }
    }

    public static void recognize(Context context, int type, String qrCode, final GdcaIdentityOcrListener listener) {
        try {
            SignSupport.submit(context, "identity/recognize", new JSONObject().put("type", type).put("qrCode", qrCode),
                    (code, id, data) -> {
                        if (code == 1) {
                            // data is parsed into IdentityInfo with Gson, and null data gives a
                            // null info.
                            listener.onIdentityOcrSuccess(new Gson().fromJson(data, IdentityInfo.class));
                        } else {
                            listener.onIdentityOcrError(id, data);
                        }
                    });
        } catch (Exception e) {
            listener.onIdentityOcrError(ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
        }
    }

    public static void compare(Context context, String base64, String name, String idNo, final GdcaIdentityCompareListener listener) {
        try {
            SignSupport.submit(context, "identity/compare", new JSONObject().put("photo", base64).put("name", name).put("idNo", idNo),
                    (code, id, data) -> {
                        if (code == 1) {
                            listener.onIdentityCompareSuccess(data);
                        } else {
                            listener.onIdentityCompareError(id, data);
                        }
                    });
        } catch (Exception e) {
            listener.onIdentityCompareError(ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
        }
    }
}
