// Stand-in for the webank SDK's WeReq: one request of WeHttp, a JSON body posted on OkHttp, its JSON reply parsed
// with Gson and handed to a WeCallback on the main thread.
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WeReq {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final WeHttp.WeConfig config;
    private final String path;
    private String json = "{}";

    WeReq(WeHttp.WeConfig config, String path) {
        this.config = config;
        this.path = path;
    }

    public WeReq bodyJson(Object body) {
        json = new Gson().toJson(body);
        return this;
    }

    /** Posts; the callback gets a() at the start, then a(req, reply) or a(req, code, id, msg, e), then a(req). */
    public <T> void execute(Class<T> type, WeCallback<T> callback) {
        callback.a();
        Request request = new Request.Builder().url(config.baseUrl + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        if (config.level != WeLog.Level.NONE) Log.i("WeHttp", "POST " + request.url());
        config.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> {
                    callback.a(WeReq.this, 0, 0, e.getMessage(), e);
                    callback.a(WeReq.this);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                MAIN.post(() -> {
                    T reply = null;
                    try {
                        if (code == 200) reply = new Gson().fromJson(body, type);
                    } catch (RuntimeException e) {
                        Log.w("WeHttp", "bad reply: " + e);
                    }
                    if (reply == null) callback.a(WeReq.this, code, 0, code == 200 ? "bad reply" : "HTTP " + code, null);
                    else callback.a(WeReq.this, reply);
                    callback.a(WeReq.this);
                });
            }
        });
    }

    /** a() start, a(req, reply) success, a(req) end, a(req, httpCode, reqId, msg, e) failure */
    public interface WeCallback<T> {
        void a();

        void a(WeReq weReq, T response);

        void a(WeReq weReq);

        void a(WeReq weReq, int httpCode, int reqID, String msg, IOException e);
    }
}
