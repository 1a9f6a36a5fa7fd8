package com.dranemex.SZCalibrate.net.beans;

/**
 * Token of the H5 face check.
 */
public class TokenDate {
    /**
     * The token itself, as plain text, not an object.
     */
    private String data;

    public String getData() {
        return data;
    }
}
