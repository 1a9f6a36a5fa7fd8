/*
 * Serializable bean for the personal fields of an ID record, all kept as Strings through plain
 * getters and setters; IdentityInfo extends it with the photo, issuing-authority and validity
 * fields.
 */
package com.branerio.sdk.facesign.model;

import java.io.Serializable;

public class IDInfoModel implements Serializable {
    /**
     * Both identyId and certid are separate String fields; nothing here ties one to the other.
     */
    private String identyId;
    private String name;
    private String address;
    /**
     * Kept as text with no parsing, so its format is whatever the setter received.
     */
    private String birthday;
    private String certid;
    private String sex;
    private String fork;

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
}
