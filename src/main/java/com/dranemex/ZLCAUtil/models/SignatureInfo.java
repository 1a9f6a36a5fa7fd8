/*
 * Mutable holder for a signature's organization and key names, two serial strings, the signature
 * image bytes and its display size. Width and height are set from strings but stored and returned
 * as ints, so parsing happens in the setters. Fields left unset stay null, or 0 for the sizes.
 */
package com.dranemex.ZLCAUtil.models;

import java.util.Arrays;

public class SignatureInfo {

    private String org_name;
    private String key_name;
    private String sign_sn;
    private String key_sn;
    private byte[] sign_image;
    private int sign_width;
    private int sign_height;

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getSign_sn() {
        return sign_sn;
    }

    public void setSign_sn(String sign_sn) {
        this.sign_sn = sign_sn;
    }

    public String getKey_sn() {
        return key_sn;
    }

    public void setKey_sn(String key_sn) {
        this.key_sn = key_sn;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public byte[] getSign_image() {
        return sign_image;
    }

    public void setSign_image(byte[] sign_image) {
        this.sign_image = sign_image;
    }

    public int getSign_width() {
        return sign_width;
    }

    /**
     * Accepts decimal text and truncates toward zero, e.g. " 120.7 " is trimmed, parsed to 120.7
     * and stored as 120. A null argument throws NullPointerException and non-numeric text throws
     * NumberFormatException. Values beyond the int range become Integer.MAX_VALUE or MIN_VALUE,
     * and "NaN" becomes 0.
     */
    public void setSign_width(String sign_width) {
        double num = Double.parseDouble(sign_width.trim());
        this.sign_width = (int) num;
    }

    public int getSign_height() {
        return sign_height;
    }

    /**
     * Parses the same way as setSign_width, e.g. "80.9" becomes 80 and "-3.5" becomes -3.
     */
    public void setSign_height(String sign_height) {
        double num = Double.parseDouble(sign_height.trim());
        this.sign_height = (int) num;
    }

    @Override
    public String toString() {
        // Arrays.toString lists every image byte, so the output grows with the size of the image.
        return "SignatureInfo{" +
                "org_name='" + org_name + '\'' +
                ", key_name='" + key_name + '\'' +
                ", sign_sn='" + sign_sn + '\'' +
                ", key_sn='" + key_sn + '\'' +
                ", sign_image=" + Arrays.toString(sign_image) +
                ", sign_width=" + sign_width +
                ", sign_height=" + sign_height +
                '}';
    }
}
