package com.dranemex.SZCalibrate.net.beans;

/**
 * Reply of the seal service's server-side signing of a document hash.
 */
public class YztSignBean {
    /**
     * The signature comes with its certificate and that certificate's serial.
     */
    private String signature;
    private String certificate;
    private String serial;

    public String getSignature() {
        return signature;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getSerial() {
        return serial;
    }
}
