/*
 * Mutable holder for the issuer fields of a certificate: the name parts, a whole issuer string and
 * three extra slots. It is attached to CACertificate through setIssuer. The name-part getters can
 * return null. The Ext getters turn null into an empty string, so callers can concatenate or
 * compare them without a null check.
 */
package com.dranemex.ZLCAUtil.models;

public class CACertIssuer {
    //颁发者通用名称
    private String CN;
    //颁发者组织机构
    private String O;
    //颁发者国家
    private String C;
    //颁发者机构通用名称
    private String OU;
    /**
     * The whole issuer string, kept apart from the separate name parts; nothing here keeps the two
     * in step.
     */
    private String issuer;
    private String Ext0;
    private String Ext1;
    private String Ext2;

    /**
     * 颁发者通用名称
     */
    public String getCN() {
        return CN;
    }

    /**
     * 颁发者通用名称
     */
    public void setCN(String CN) {
        this.CN = CN;
    }

    /**
     * 颁发者组织机构
     */
    public String getO() {
        return O;
    }

    /**
     * 颁发者组织机构
     */
    public void setO(String o) {
        O = o;
    }

    /**
     * 颁发者国家
     */
    public String getC() {
        return C;
    }

    /**
     * 颁发者国家
     */
    public void setC(String c) {
        C = c;
    }

    /**
     * 颁发者机构通用名称
     */
    public String getOU() {
        return OU;
    }

    /**
     * 颁发者机构通用名称
     */
    public void setOU(String OU) {
        this.OU = OU;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getExt0() {
        // A null slot comes back as "", so an unset slot and one set to "" look the same to a
        // caller.
        if (Ext0 == null) {
            return "";
        }
        return Ext0;
    }

    public void setExt0(String ext0) {
        Ext0 = ext0;
    }

    public String getExt1() {
        if (Ext1 == null) {
            return "";
        }
        return Ext1;
    }

    public void setExt1(String ext1) {
        Ext1 = ext1;
    }

    public String getExt2() {
        if (Ext2 == null) {
            return "";
        }
        return Ext2;
    }

    public void setExt2(String ext2) {
        Ext2 = ext2;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset Ext slot shows as null here even though its getter
        // returns "".
        return "CACertIssuer{" +
                "CN='" + CN + '\'' +
                ", O='" + O + '\'' +
                ", C='" + C + '\'' +
                ", OU='" + OU + '\'' +
                ", issuer='" + issuer + '\'' +
                ", Ext0='" + Ext0 + '\'' +
                ", Ext1='" + Ext1 + '\'' +
                ", Ext2='" + Ext2 + '\'' +
                '}';
    }
}
