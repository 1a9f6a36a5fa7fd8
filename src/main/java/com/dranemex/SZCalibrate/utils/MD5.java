package com.dranemex.SZCalibrate.utils;

import com.dranemex.SZCalibrate.application.ComParamContact;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MD5 {
    /** lowercase hex MD5 of the UTF-8 text */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte make 32 characters; & 0xff turns a negative byte into
                // 0-255.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "signStr" of the data-collection server: MD5 of the sorted k=v pairs joined by '&' plus the key */
    public static String getSignData(Map map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so {b=2, a=1} gives "a=1&b=2&key=" plus the secret; keys must be
        // non-null and comparable with each other, or it throws.
        for (Object key : new java.util.TreeMap<Object, Object>(map).keySet()) {
            sb.append(key).append('=').append(map.get(key)).append('&');
        }
        return encode(sb + "key=" + ComParamContact.MD5_SECRET);
    }
}
