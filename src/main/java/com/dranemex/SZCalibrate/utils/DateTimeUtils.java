/*
 * Formats epoch milliseconds as text with a SimpleDateFormat pattern in the China locale; format
 * and getNow both go through transFormat.
 */
package com.dranemex.SZCalibrate.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /** milliseconds since the epoch in the given pattern */
    public static String transFormat(long millis, String pattern) {
        // A fresh formatter on each call keeps calls from different threads apart, because
        // SimpleDateFormat holds mutable state; an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(long millis, String pattern) {
        return transFormat(millis, pattern);
    }

    public static String getNow(String pattern) {
        return transFormat(System.currentTimeMillis(), pattern);
    }
}
