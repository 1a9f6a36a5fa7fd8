/*
 * Starts a Webank face verification for the given name and ID number, and maps each outcome of the
 * WebankManager callback onto the GdcaResultListener's two methods. Success passes Webank's
 * message through. Failure, network error and cancel all end in onResultError, each with a
 * different code. The start and end notifications are ignored, and a call without an Activity
 * context reports an error without starting anything.
 */
package com.branerio.sdk.facesign.webank;

import android.app.Activity;
import android.content.Context;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.easywebank.WebankManager;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

/** Standalone Webank face check of a person, from an activity. */
public class WebankAuth {
    private static final WebankAuth INSTANCE = new WebankAuth();

    public static WebankAuth getInstance() {
        return INSTANCE;
    }

    public void startAuth(Context context, String userName, String idNum, String bizId, final GdcaResultListener listener) {
        if (!(context instanceof Activity)) {
            listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            return;
        }
        WebankManager.getInstance().startVerify((Activity) context, userName, idNum, "1", FaceVerifyStatus.Mode.MIDDLE,
                new WebankManager.WebankCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Webank's failure code is replaced by WEBANK_ERROR, but its message is
                        // kept.
                        listener.onResultError(ErrorCode.WEBANK_ERROR.getErrorCode(), msg);
                    }

                    @Override
                    public void onNetError(int code, String msg) {
                        // Unlike failures, network errors keep Webank's own code as well as its
                        // message.
                        listener.onResultError(code, msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        listener.onResultSuccess(msg);
                    }

                    @Override
                    public void onCancel(int code, String msg) {
                        // Cancel reports the SDK's own USER_CANCEL_CODE code and message, leaving
                        // out Webank's values.
                        listener.onResultError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                    }
                });
    }
}
