package com.dranemex.SZCalibrate.net.beans;

/**
 * Reply of the seal service's certificate download: code 1000 and the issued signing certificate.
 */
public class CFCACertBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The fields are filled from the reply by name, so signature_cert keeps the reply's key
         * spelling.
         */
        private String signature_cert;

        public String getSignature_cert() {
            return signature_cert;
        }
    }
}
