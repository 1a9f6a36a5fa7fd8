/*
 * Serializable holder for a person's auth state and identity details, with plain accessors and a
 * toString that also prints.
 */
package com.branerio.sdk.facesign.model;

import java.io.Serializable;

public class PersonAuthInfo implements Serializable {
    /**
     * realAuth and authLevel are ints here, while MutipleSignData keeps its auth levels as
     * Strings, so comparisons between the two need a conversion.
     */
    private int realAuth;
    private int authLevel;
    private String personName;
    private String phoneNo;
    private String idNo;

    public int getRealAuth() {
        return realAuth;
    }

    public void setRealAuth(int realAuth) {
        this.realAuth = realAuth;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    @Override
    public String toString() {
        // Writes the same text to standard output on every call, phone and ID numbers included, so
        // any logging or string concatenation that triggers toString also prints it.
        System.out.print("realAuth:" + realAuth + ",authLevel:" + authLevel + ",personName:" + personName + ",phoneNo:" + phoneNo + ",idNo:" + idNo + "\n");
        // The returned text ends with a newline, which callers embedding it in other strings will
        // carry along.
        return "realAuth:" + realAuth + ",authLevel:" + authLevel + ",personName:" + personName + ",phoneNo:" + phoneNo + ",idNo:" + idNo + "\n";
    }
}
