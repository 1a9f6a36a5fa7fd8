/*
 * A plain mutable holder that pairs a sign number with a hash string; both fields start null and
 * neither is checked.
 */
package com.branerio.sdk.facesign.model;

public class SignOrigianlHashP7 {

    private String signNo;
    private String hash;

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
