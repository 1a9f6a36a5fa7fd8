// Stand-in for the webank SDK's WeHttp (on OkHttp): one configuration (timeouts, log level, cookies shared with
// WebView, base URL) and requests made from it.
package com.webank.mbank.wehttp;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class WeHttp {
    private static final WeConfig CONFIG = new WeConfig();

    public static WeConfig config() {
        return CONFIG;
    }

    /** a POST to the path, resolved against the base URL */
    public static WeReq post(String path) {
        return new WeReq(CONFIG, path);
    }

    public static class WeConfig {
        OkHttpClient client = new OkHttpClient();
        WeLog.Level level = WeLog.Level.NONE;
        String baseUrl = "";

        /** connect, read and write timeouts in seconds */
        public WeConfig timeout(long connect, long read, long write) {
            client = client.newBuilder().connectTimeout(connect, TimeUnit.SECONDS).readTimeout(read, TimeUnit.SECONDS)
                    .writeTimeout(write, TimeUnit.SECONDS).build();
            return this;
        }

        public WeConfig log(WeLog.Level level) {
            this.level = level;
            return this;
        }

        /** keeps the cookies in WebView's CookieManager, so pages and requests share them */
        public WeConfig cookieWebView(Context context) {
            client = client.newBuilder().cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    for (Cookie c : cookies) CookieManager.getInstance().setCookie(url.toString(), c.toString());
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> list = new ArrayList<>();
                    String all = CookieManager.getInstance().getCookie(url.toString());
                    if (all != null) for (String s : all.split(";")) {
                        Cookie c = Cookie.parse(url, s.trim());
                        if (c != null) list.add(c);
                    }
                    return list;
                }
            }).build();
            return this;
        }

        public WeConfig baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
    }
}
