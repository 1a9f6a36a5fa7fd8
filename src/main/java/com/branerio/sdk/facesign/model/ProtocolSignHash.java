/*
 * Plain holder pairing a signHash with a certificate id, certificate uuid and file id; it has no
 * logic beyond getters and setters.
 */
package com.branerio.sdk.facesign.model;

public class ProtocolSignHash {
    /**
     * Stored as a long here, while ManyFileSignInfoBean keeps signCertId as an int, so values
     * passed between them need a narrowing cast.
     */
    private long certId;
    private String uuid;
    private String signHash;
    private String certUuid;
    private String fileid;

    public long getCertId() {
        return certId;
    }

    public void setCertId(long certId) {
        this.certId = certId;
    }

    public String getCertUuid() {
        return certUuid;
    }

    public void setCertUuid(String certUuid) {
        this.certUuid = certUuid;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getSignHash() {
        return signHash;
    }

    public void setSignHash(String signHash) {
        this.signHash = signHash;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
