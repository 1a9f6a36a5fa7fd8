/*
 * Writes an SDK event to logcat as a warning and then posts the module and message to the server's
 * log/report path. Each failure seen here produces only a further warning: a JSON error, a
 * transport error, a failure code or a refused response. None of them is passed back to the
 * caller.
 */
package com.branerio.sdk.facesign.api;

import android.content.Context;
import android.util.Log;

import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/** Reports an SDK event (e.g. a certificate timeout) to the SDK server's log. */
public class LogUtil {
    private static final String TAG = "GdcaSdkLog";

    public static void log(Context context, String module, String msg) {
        // Logged locally first, so the event is recorded even when the report never reaches the
        // server.
        Log.w(TAG, module + ": " + msg);
        try {
            HttpApi.post(context, "log/report", new JSONObject().put("module", module).put("msg", msg), new RequestCallBack() {
                @Override
                public void onError(int id, Call call, Exception e) {
                    Log.w(TAG, "log not sent: " + e.getMessage());
                }

                @Override
                public void onFail(int code, String message) {
                    Log.w(TAG, "log not sent: " + code + " " + message);
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    // A response that arrives but is not a success is logged as refused; a
                    // successful one is silent.
                    if (!response.isSuccess()) {
                        Log.w(TAG, "log refused: " + response.getCode() + " " + response.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            Log.w(TAG, "log not sent: " + e.getMessage());
        }
    }
}
