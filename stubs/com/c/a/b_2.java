// Stand-in for the obfuscated OkGo library: the OkGo singleton that holds the client and common settings.
package com.c.a;

import android.app.Application;

import okhttp3.OkHttpClient;

/**
 * Stores each setting and hands back only the client, common parameters and retry count. Retries
 * start at 0 here, not at the library's 3, and a negative count is accepted where the library
 * throws.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private com.c.a.b.b cacheMode = com.c.a.b.b.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount = 0;
    private com.c.a.j.a commonParams = new com.c.a.j.a();

    public static b_2 a() {
        return INSTANCE;
    }

    public b_2 a(Application app) {
        context = app;
        return this;
    }

    public b_2 a(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public b_2 a(com.c.a.b.b mode) {
        cacheMode = mode;
        return this;
    }

    public b_2 a(long time) {
        cacheTime = time;
        return this;
    }

    public b_2 a(int count) {
        retryCount = count;
        return this;
    }

    public b_2 a(com.c.a.j.a params) {
        commonParams = params;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public com.c.a.j.a getCommonParams() {
        return commonParams;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
