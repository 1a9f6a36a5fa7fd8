/*
 * Names the modules an SDK log entry can belong to; CERT is the only one.
 */
package com.branerio.sdk.facesign;

public enum LogModule {
    CERT
}
