/*
 * Mutable record for one certificate. It holds the library Certificate object next to values taken
 * from it or supplied with it: vendor code, serial number, validity window, verification flag,
 * string form, and subject and issuer details. Every field is a reference type with no default, so
 * any getter returns null until its setter has been called. Nothing here checks that the separate
 * fields agree with the wrapped Certificate.
 */
package com.dranemex.ZLCAUtil.models;

import cn.esa.topesa.Certificate;

import java.util.Date;

public class CACertificate {

    private Certificate cert;
    /**
     * Its values are those of CACertFirmType; an Integer, so an unset code is null rather than 0
     * (CA_CERT_ALL).
     */
    private Integer firmType;//证书厂商  0 所有 1 天威 2 华测   天威可以 0 & 1  华测可以 0 & 2
    private String serialNumber;//证书序列号
    private Date validStartDate;//证书开始有效期
    private Date validEndDate;//证书结束有效期
    /**
     * A Boolean, so it has three states: null means the flag was never set, which differs from
     * false.
     */
    private Boolean isVerify;
    private String certBase64;
    private CACertSubject subject;
    private CACertIssuer issuer;

    public Certificate getCert() {
        return cert;
    }

    public void setCert(Certificate cert) {
        this.cert = cert;
    }

    public Integer getFirmType() {
        return firmType;
    }

    public void setFirmType(Integer firmType) {
        this.firmType = firmType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Date getValidStartDate() {
        return validStartDate;
    }

    public void setValidStartDate(Date validStartDate) {
        this.validStartDate = validStartDate;
    }

    public Date getValidEndDate() {
        return validEndDate;
    }

    public void setValidEndDate(Date validEndDate) {
        this.validEndDate = validEndDate;
    }

    /**
     * Can return null; unboxing the result straight into a boolean throws NullPointerException
     * when the flag was never set.
     */
    public Boolean getVerify() {
        return isVerify;
    }

    public void setVerify(Boolean verify) {
        isVerify = verify;
    }

    public String getCertBase64() {
        return certBase64;
    }

    public void setCertBase64(String certBase64) {
        this.certBase64 = certBase64;
    }

    public CACertSubject getSubject() {
        return subject;
    }

    public void setSubject(CACertSubject subject) {
        this.subject = subject;
    }

    public CACertIssuer getIssuer() {
        return issuer;
    }

    public void setIssuer(CACertIssuer issuer) {
        this.issuer = issuer;
    }

    @Override
    public String toString() {
        // Includes the full certBase64 string and the wrapped Certificate's own toString, so the
        // output can be long.
        return "CACertificate{" +
                "cert=" + cert +
                ", firmType=" + firmType +
                ", serialNumber='" + serialNumber + '\'' +
                ", validStartDate=" + validStartDate +
                ", validEndDate=" + validEndDate +
                ", isVerify=" + isVerify +
                ", certBase64='" + certBase64 + '\'' +
                ", subject=" + subject +
                ", issuer=" + issuer +
                '}';
    }
}
