/*
 * Serializable holder for one certificate's attributes, filled and read only through its plain
 * getters and setters with no checks or conversion. Every value is a String except certStatus, so
 * dates, serials and types keep whatever text the setter was given.
 */
package com.branerio.sdk.facesign.model;

import java.io.Serializable;

public class GdcaCertModel implements Serializable {
    private String uuid;
    private String cryptPrivKey;
    /**
     * The only primitive field, so an unset status reads as 0 rather than null.
     */
    private int certStatus;
    /**
     * A second serial field, separate from certSerialNumber; nothing here keeps the two in step.
     */
    private String encryptCertSerial;
    private String circle;
    private String keyId;
    private String signCert;
    private String keytype;
    private String certSerialNumber;
    /**
     * startDate/endDate and certNotBefore/certNotAfter are two independent period pairs kept as
     * raw text; nothing in this class parses or compares them, so any ordering or format rule
     * belongs to the code that fills them.
     */
    private String startDate;
    private String endDate;
    private String certNotBefore;
    private String certIssuerName;
    private String certNotAfter;
    /**
     * certType is text here, unlike the int certType and sCertType parameters used by CertWriter
     * and the signers; a caller must convert between them.
     */
    private String certType;
    private String certName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCryptPrivKey() {
        return cryptPrivKey;
    }

    public void setCryptPrivKey(String cryptPrivKey) {
        this.cryptPrivKey = cryptPrivKey;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(int certStatus) {
        this.certStatus = certStatus;
    }

    public String getEncryptCertSerial() {
        return encryptCertSerial;
    }

    public void setEncryptCertSerial(String encryptCertSerial) {
        this.encryptCertSerial = encryptCertSerial;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getKeytype() {
        return keytype;
    }

    public void setKeytype(String keytype) {
        this.keytype = keytype;
    }

    public String getCertSerialNumber() {
        return certSerialNumber;
    }

    public void setCertSerialNumber(String certSerialNumber) {
        this.certSerialNumber = certSerialNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCertNotBefore() {
        return certNotBefore;
    }

    public void setCertNotBefore(String certNotBefore) {
        this.certNotBefore = certNotBefore;
    }

    public String getCertIssuerName() {
        return certIssuerName;
    }

    public void setCertIssuerName(String certIssuerName) {
        this.certIssuerName = certIssuerName;
    }

    public String getCertNotAfter() {
        return certNotAfter;
    }

    public void setCertNotAfter(String certNotAfter) {
        this.certNotAfter = certNotAfter;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }
}
