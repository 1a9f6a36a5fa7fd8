/*
 * Builds the signature for the liveness API's requests. getSignatureContent makes a canonical
 * string of the parameters, and computeSignature keys an HMAC-SHA256 of that string with the
 * secret and Base64-encodes it. getTime supplies the current millisecond timestamp as text.
 */
package com.dranemex.SZCalibrate.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of the liveness API's requests: HMAC-SHA256 over the sorted parameters.
 */
public class SignatureUtil {
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** the parameters sorted by name as k=v joined by '&', empty values left out */
    public static String getSignatureContent(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys by natural String order, so the same parameters give the same
        // content whatever the input map's order; for example, {b=2, a=1, c=} gives "a=1&b=2".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            // The separator goes before every pair except the first, so no '&' leads or trails.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static String computeSignature(String secret, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the Base64 text on one line, with no newline added.
            return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
