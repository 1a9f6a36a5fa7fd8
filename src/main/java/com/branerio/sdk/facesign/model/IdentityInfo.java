package com.branerio.sdk.facesign.model;

/**
 * The identity read from both sides of an ID card: the front side's fields, the photos, the issuing
 * authority and the validity period.
 */
public class IdentityInfo extends IDInfoModel {
    /**
     * Photos travel as Base64 text, about a third larger than their bytes: a 300 KB JPEG becomes
     * about 400 KB here and in any serialized copy.
     */
    private String facePhotoBase64;
    private String backPhotoBase64;
    private String issue_authority;
    private String vaild_priod;

    public String getFacePhotoBase64() {
        return facePhotoBase64;
    }

    public void setFacePhotoBase64(String facePhotoBase64) {
        this.facePhotoBase64 = facePhotoBase64;
    }

    public String getBackPhotoBase64() {
        return backPhotoBase64;
    }

    public void setBackPhotoBase64(String backPhotoBase64) {
        this.backPhotoBase64 = backPhotoBase64;
    }

    public String getIssue_authority() {
        return issue_authority;
    }

    public void setIssue_authority(String issue_authority) {
        this.issue_authority = issue_authority;
    }

    public String getVaild_priod() {
        return vaild_priod;
    }

    public void setVaild_priod(String vaild_priod) {
        this.vaild_priod = vaild_priod;
    }
}
