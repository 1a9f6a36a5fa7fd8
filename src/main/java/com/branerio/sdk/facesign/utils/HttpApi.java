/*
 * Each request body is built in layers: the common entries first, then the app and voucher fields,
 * then the caller's params, so later layers overwrite same-named keys. onBefore runs on the
 * caller's thread before the call is enqueued. Every outcome (failure, timeout, non-200 status or
 * parsed reply) is posted back to the main looper and ended with onAfter.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.SiteConfig;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts to the SDK server: every request carries the common device params set by
 * SdkManager.init, the app id and secret, and the current voucher id. Replies come back on the
 * main thread through the RequestCallBack hooks.
 */
public class HttpApi {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Mutable and static: every later request uses whatever base is set here, joined to the path
     * with a slash, as in baseUrl + "/sdk/checkLogin".
     */
    public static String baseUrl = SiteConfig.RELEASE_BASE_URL;
    public static String extraUrl = SiteConfig.RELEASE_EXTRA_URL;

    public static void checkLogin(Context context, RequestCallBack callBack) throws JSONException {
        post(context, "sdk/checkLogin", new JSONObject(), callBack);
    }

    public static void queryPersonAuth(Context context, String voucherId, RequestCallBack callBack) throws JSONException {
        // The voucherId put here overwrites the SdkManager.voucherId that post adds, because the
        // caller's params are copied last.
        post(context, "person/queryAuth", new JSONObject().put("voucherId", voucherId), callBack);
    }

    public static void post(Context context, String path, JSONObject params, final RequestCallBack callBack) throws JSONException {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, String> e : com.c.a.b_2.a().getCommonParams().getParams().entrySet()) {
            body.put(e.getKey(), e.getValue());
        }
        body.put("appId", SdkManager.getApp_id());
        body.put("appSecret", SdkManager.getApp_secret());
        body.put("voucherId", SdkManager.voucherId);
        for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            body.put(key, params.get(key));
        }
        Request request = new Request.Builder().url(baseUrl + "/" + path)
                .post(RequestBody.create(JSON, body.toString())).build();
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onBefore();
        com.c.a.b_2.a().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> {
                    // OkHttp timeouts arrive as InterruptedIOException, since
                    // SocketTimeoutException is a subclass, and go to onTimeout. Every other I/O
                    // failure is reported as OTHER_ERROR.
                    if (e instanceof InterruptedIOException) {
                        callBack.onTimeout(true, e.getMessage());
                    } else {
                        callBack.onError(ErrorCode.OTHER_ERROR.getErrorCode(), call, e);
                    }
                    callBack.onAfter();
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final int httpCode = response.code();
                // The body is read here on the OkHttp thread, before posting, because reading it
                // is network I/O that Android does not allow on the main thread. A null body
                // counts as empty text.
                final String text = response.body() == null ? "" : response.body().string();
                main.post(() -> {
                    try {
                        // Only status 200 is parsed. Any other code, even 201 or 204, goes to
                        // onFail together with the raw body text.
                        if (httpCode != 200) {
                            callBack.onFail(httpCode, text);
                        } else {
                            callBack.onSuccess(ResponseContent.parse(text));
                        }
                    } catch (JSONException e) {
                        // A 200 reply that ResponseContent.parse cannot read is reported as
                        // JSON_ERROR, with the parser's message.
                        callBack.onFail(ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
                    }
                    callBack.onAfter();
                });
            }
        });
    }
}
