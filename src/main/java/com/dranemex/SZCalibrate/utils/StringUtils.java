package com.dranemex.SZCalibrate.utils;

public class StringUtils {
    /** true for null, "" and text of blanks only */
    public static boolean isEmpty(String str) {
        // trim also drops tabs and line breaks, so "\t\n" counts as empty.
        return str == null || str.trim().length() == 0;
    }
}
