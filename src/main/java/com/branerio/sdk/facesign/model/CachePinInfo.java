package com.branerio.sdk.facesign.model;

/**
 * A PIN kept for a while after a signing, so the next signing of the same business asks no PIN.
 */
public class CachePinInfo {
    private final String pin;
    private final long expireTime;

    /** @param keepMillis how long the PIN stays valid; 0 or less keeps it without limit */
    public CachePinInfo(String pin, long keepMillis) {
        this.pin = pin;
        // For example, a keepMillis of 300000 keeps the PIN valid for five minutes from
        // construction.
        this.expireTime = keepMillis <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + keepMillis;
    }

    public String getPin() {
        return pin;
    }

    public boolean isValid() {
        // The check is strictly before expireTime. With no limit it always stays true.
        return System.currentTimeMillis() < expireTime;
    }
}
