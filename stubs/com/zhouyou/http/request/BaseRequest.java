// Stand-in for RxEasyHttp's BaseRequest: the request runs on OkHttp's threads, results reach the main thread.
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected String baseUrl;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(Map<String, String> map) {
        params.putAll(map);
        return self();
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.putAll(httpHeaders.headersMap);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /** A relative url passed to post()/downLoad() is resolved against this. */
    public R baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return self();
    }

    /** Method and body for the resolved url. */
    protected abstract Request.Builder newBuilder(HttpUrl url);

    /** Parses the body as the callback's type (raw body for String) and delivers it on the main thread. */
    public <T> void execute(final CallBack<T> callBack) {
        // The whole body is parsed straight into T here; RxEasyHttp's execute instead reads the
        // reply as an ApiResult wrapper, hands on only its data and fails on a code that is not
        // OK.
        callBack.onStart();
        final Type type = callBack.getType();
        // Nothing is returned, so a running request cannot be cancelled, unlike RxEasyHttp, whose
        // execute returns a Disposable for that.
        enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final T t = parse(response, type);
                    runOnMain(() -> {
                        callBack.onSuccess(t);
                        callBack.onCompleted();
                    });
                } catch (ApiException e) {
                    runOnMain(() -> callBack.onError(e));
                }
            }
        });
    }

    /** The request starts when the result is subscribed to. */
    public <T> CallObservable<T> execute(final Class<T> clazz) {
        // The result is a plain holder with only subscribe, not an RxJava Observable as in
        // RxEasyHttp, so there are no operators and no Disposable.
        return new CallObservable<>(this, clazz);
    }

    <T> void subscribe(final Class<T> clazz, final BaseSubscriber<T> subscriber) {
        subscriber.onStart();
        enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ApiException ex = toApiException(e);
                runOnMain(() -> subscriber.onError(ex));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final T t = parse(response, clazz);
                    runOnMain(() -> {
                        subscriber.onNext(t);
                        subscriber.onComplete();
                    });
                } catch (ApiException e) {
                    runOnMain(() -> subscriber.onError(e));
                }
            }
        });
    }

    protected void enqueue(Callback callback) {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException(e.getMessage(), e));
            return;
        }
        EasyHttp.getOkHttpClient().newCall(request).enqueue(callback);
    }

    private Request buildRequest() {
        HttpUrl resolved = baseUrl != null && HttpUrl.parse(baseUrl) != null
                ? HttpUrl.parse(baseUrl).resolve(url) : HttpUrl.parse(url);
        if (resolved == null) {
            throw new IllegalArgumentException("bad url: " + (baseUrl != null ? baseUrl : "") + url);
        }
        Request.Builder builder = newBuilder(resolved);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    /** The url with the params as its query (for requests whose body is not the params). */
    protected HttpUrl withQuery(HttpUrl url) {
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (e.getValue() != null) {
                b.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return b.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(Response response, Type type) throws ApiException {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new ApiException("HTTP " + r.code() + " " + r.message(), null);
            }
            String body = r.body() == null ? "" : r.body().string();
            if (type == String.class) {
                return (T) body;
            }
            return new Gson().fromJson(body, type);
        } catch (IOException e) {
            throw toApiException(e);
        } catch (RuntimeException e) {
            throw new ApiException("parse error: " + e.getMessage(), e);
        }
    }

    static ApiException toApiException(IOException e) {
        return new ApiException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    static void postError(CallBack<?> callBack, IOException e) {
        ApiException ex = toApiException(e);
        runOnMain(() -> callBack.onError(ex));
    }

    static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }
}
