package com.dranemex.SZCalibrate.utils;

import java.util.regex.Pattern;

public class Validator {
    /** mainland mobile number: 11 digits starting with 1 and a network digit 3-9 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Null is rejected; spaces, dashes or a +86 prefix fail the match.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
