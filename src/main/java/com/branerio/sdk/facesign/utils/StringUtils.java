/*
 * isEmpty treats only null and zero length as empty; isBlank also counts whitespace-only text as
 * empty.
 */
package com.branerio.sdk.facesign.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
