/*
 * Mutable holder for the subject fields of a certificate. Besides the issuer-style name parts, it
 * keeps a province field (ST), a whole subject string and three extra slots. It is attached to
 * CACertificate through setSubject. Name-part getters pass null through unchanged. The Ext getters
 * replace null with "", so the two kinds of getter behave differently for unset values.
 */
package com.dranemex.ZLCAUtil.models;

public class CACertSubject {
    //使用者通用名称
    private String CN;
    //使用者组织机构
    private String O;
    //使用者国家
    private String C;
    //使用者所在省份
    private String ST;
    //使用者机构通用名称
    private String OU;
    /**
     * The whole subject string; setting the separate name parts does not update it, and setting it
     * does not change them.
     */
    private String subject;
    private String Ext0;
    private String Ext1;
    private String Ext2;

    /**
     * 使用者通用名称
     */
    public String getCN() {
        return CN;
    }

    /**
     * 使用者通用名称
     */
    public void setCN(String CN) {
        this.CN = CN;
    }

    /**
     * 使用者组织机构
     */
    public String getO() {
        return O;
    }

    /**
     * 使用者组织机构
     */
    public void setO(String o) {
        O = o;
    }

    /**
     * 使用者国家
     */
    public String getC() {
        return C;
    }

    /**
     * 使用者国家
     */
    public void setC(String c) {
        C = c;
    }

    /**
     * 使用者所在省份
     */
    public String getST() {
        return ST;
    }

    /**
     * 使用者所在省份
     */
    public void setST(String ST) {
        this.ST = ST;
    }

    /**
     * 使用者机构通用名称
     */
    public String getOU() {
        return OU;
    }

    /**
     * 使用者机构通用名称
     */
    public void setOU(String OU) {
        this.OU = OU;
    }

    /**
     * 使用者
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 使用者
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getExt0() {
        // An unset slot reads as "", so callers cannot tell it apart from one set to an empty
        // string.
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
        // Uses the fields directly rather than the getters, so an unset Ext slot prints as null,
        // not as an empty string.
        return "CACertSubject{" +
                "CN='" + CN + '\'' +
                ", O='" + O + '\'' +
                ", C='" + C + '\'' +
                ", ST='" + ST + '\'' +
                ", OU='" + OU + '\'' +
                ", subject='" + subject + '\'' +
                ", Ext0='" + Ext0 + '\'' +
                ", Ext1='" + Ext1 + '\'' +
                ", Ext2='" + Ext2 + '\'' +
                '}';
    }
}
