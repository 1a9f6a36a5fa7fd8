/*
 * Asks the SDK server's face/webank endpoint to run a Webank face verification for a person, and
 * maps the reply onto WebankCallback. onStart and onEnd bracket the request. Timeouts and
 * transport errors go to onNetError. Server refusals, and a request that could not be built, go to
 * onFailure. An accepted reply passes its content to onSuccess.
 */
package com.branerio.sdk.facesign.easywebank;

import android.app.Activity;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.HttpApi;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Face verification through Webank: the SDK server opens the Webank face session for the person
 * (name, ID number, ID type, mode) and gives its outcome.
 */
public class WebankManager {
    private static final WebankManager INSTANCE = new WebankManager();

    public interface WebankCallback {
        void onStart();

        void onEnd();

        void onFailure(int code, String msg);

        void onNetError(int code, String msg);

        void onSuccess(String msg);

        void onCancel(int code, String msg);
    }

    public static WebankManager getInstance() {
        return INSTANCE;
    }

    public void startVerify(Activity activity, String name, String idNo, String idType, FaceVerifyStatus.Mode mode, final WebankCallback callback) {
        try {
            // mode.name() sends the enum constant's name; a null mode throws NullPointerException,
            // which the broad catch below reports as JSON_ERROR.
            HttpApi.post(activity, "face/webank", new JSONObject().put("name", name).put("idNo", idNo)
                    .put("idType", idType).put("mode", mode.name()), new RequestCallBack() {
                @Override
                public void onBefore() {
                    callback.onStart();
                }

                @Override
                public void onAfter() {
                    callback.onEnd();
                }

                @Override
                public void onTimeout(boolean needRetry, String msg) {
                    callback.onNetError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    callback.onNetError(id, e.getMessage());
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onFailure(code, msg);
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    // A reply alone is not enough: response.isSuccess() decides between onSuccess
                    // with the raw content and onFailure with the server's code.
                    if (response.isSuccess()) {
                        callback.onSuccess(response.getContent());
                    } else {
                        callback.onFailure(response.getCode(), response.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            callback.onFailure(ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
        }
    }
}
