// Stand-in for the e-sign SDK vendor's server: it refuses every call, because the app holds no SDK app id or secret.
package com.branerio.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers every POST with the SDK envelope {code, message, content}. No app id is registered
 * here, so each call is refused: 40101 when the request names no app id, 40102 for an app id it
 * does not know. It counts the refused calls per path.
 */
public class SdkVendorServer {
    private final HttpServer server;
    private final Map<String, AtomicInteger> refused = new ConcurrentHashMap<>();

    public SdkVendorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public SdkVendorServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public int refusedCount(String path) {
        AtomicInteger n = refused.get(path);
        return n == null ? 0 : n.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String appId = "";
        try {
            appId = new JSONObject(body).optString("appId", "");
        } catch (Exception ignored) {
            // not JSON: no app id either
        }
        refused.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        JSONObject reply = new JSONObject();
        try {
            if (appId.isEmpty()) {
                reply.put("code", 40101).put("message", "SDK未授权：请求未携带appId（" + path + "）");
            } else {
                reply.put("code", 40102).put("message", "SDK未授权：appId " + appId + " 未注册（" + path + "）");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
