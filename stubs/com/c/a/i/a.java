// Stand-in for the obfuscated OkGo library: HttpLoggingInterceptor (logs requests at the chosen level).
package com.c.a.i;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * At HEADERS this logs no more than at BASIC. At BODY it adds only the response body, cut at 64
 * KiB, while the library's interceptor also logs headers and the request body.
 */
public class a implements Interceptor {
    public enum a_2 { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private a_2 printLevel = a_2.NONE;
    private Level colorLevel = Level.INFO;

    public a(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void a(a_2 level) {
        printLevel = level;
    }

    public void a(Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == a_2.NONE) {
            return chain.proceed(request);
        }
        logger.log(colorLevel, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        if (printLevel == a_2.BODY && response.body() != null) {
            logger.log(colorLevel, response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
