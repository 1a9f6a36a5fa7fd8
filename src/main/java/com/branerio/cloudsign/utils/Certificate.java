package com.branerio.cloudsign.utils;

import java.io.File;
import java.util.Date;

public class Certificate {

    static {
        // The native methods below need this library, so a missing library fails when the class is
        // first loaded.
        System.loadLibrary("pkisdk");
    }

    private String subject;
    private String issuer;
    private long validityStart;
    private long validityEnd;
    private String trustId;

    // Constructor to load the certificate from a file
    public Certificate(File pemPath) {
        // The load result is ignored, so on failure the object exists with unset fields: null
        // strings and zero validity times.
        load(pemPath);
    }

    // Load the certificate from the file's absolute path
    private boolean load(File pemPath) {
        return load(pemPath.getAbsolutePath());
    }

    private native boolean load(byte[] cert);

    private native boolean load(String pemPath);

    // Subject of the certificate
    public String getSubject() {
        return subject;
    }

    // Issuer of the certificate
    public String getIssuer() {
        return issuer;
    }

    // Certificate validity start date (stored in seconds)
    public Date getValidityStart() {
        // The native side stores seconds; Date needs milliseconds, so 1700000000 becomes
        // 1700000000000.
        return new Date(validityStart * 1000L);
    }

    // Certificate validity end date (stored in seconds)
    public Date getValidityEnd() {
        return new Date(validityEnd * 1000L);
    }

    // TrustID
    public String getTrustId() {
        return trustId;
    }
}
