// Stand-in for RxEasyHttp's BaseDynamicInterceptor: lets a subclass rewrite each request's params.
package com.zhouyou.http.interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseDynamicInterceptor<R extends BaseDynamicInterceptor<R>> implements Interceptor {
    // the library's switches; the app never turns them on
    private boolean isTimeStamp;
    private boolean isAccessToken;
    private boolean isSign;

    /**
     * These getters always give false here, since this stub has no way to set the switches;
     * RxEasyHttp has builder setters that turn each one on.
     */
    public boolean isTimeStamp() {
        return isTimeStamp;
    }

    public boolean isAccessToken() {
        return isAccessToken;
    }

    public boolean isSign() {
        return isSign;
    }

    /** Gets the request's params (sorted by name) and returns the params to send. */
    public abstract TreeMap<String, String> dynamic(TreeMap<String, String> dynamicMap);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if ("GET".equals(request.method())) {
            HttpUrl url = request.url();
            TreeMap<String, String> map = new TreeMap<>();
            for (String name : url.queryParameterNames()) {
                map.put(name, url.queryParameter(name));
            }
            HttpUrl.Builder b = url.newBuilder().query(null);
            for (Map.Entry<String, String> e : dynamic(map).entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            request = request.newBuilder().url(b.build()).build();
        } else if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            TreeMap<String, String> map = new TreeMap<>();
            for (int i = 0; i < body.size(); i++) {
                map.put(body.name(i), body.value(i));
            }
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : dynamic(map).entrySet()) {
                b.add(e.getKey(), e.getValue());
            }
            request = request.newBuilder().method(request.method(), b.build()).build();
        }
        return chain.proceed(request);
    }
}
