package com.branerio.sdk.facesign.model;

import java.io.Serializable;

public class IdentityInfo implements Serializable {
    private String identyId;
    private String name;
    private String address;
    private String birthday;
    private String certid;
    private String sex;
    private String fork;
    private String facePhotoBase64;
    private String backPhotoBase64;
    private String issue_authority;
    private String vaild_priod;

    public String getIdentyId() {
        return identyId;
    }

    public void setIdentyId(String identyId) {
        this.identyId = identyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCertid() {
        return certid;
    }

    public void setCertid(String certid) {
        this.certid = certid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFork() {
        return fork;
    }

    public void setFork(String fork) {
        this.fork = fork;
    }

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
