/*
 * Holds the asn1Pack string together with signNo and hash, with plain accessors and no logic.
 */
package com.branerio.sdk.facesign.model;

public class SignAsn1Pack {
    /**
     * The fields have no access modifier, so other classes in this package can read and write them
     * directly without the setters.
     */
    String asn1Pack;
    String signNo;
    String hash;

    public String getAsn1Pack() {
        return asn1Pack;
    }

    public void setAsn1Pack(String asn1Pack) {
        this.asn1Pack = asn1Pack;
    }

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
