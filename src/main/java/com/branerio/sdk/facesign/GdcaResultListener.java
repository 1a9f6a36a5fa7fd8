package com.branerio.sdk.facesign;

/**
 * Reports an operation: its result as text, or an error code and message.
 */
public interface GdcaResultListener {
    void onResultSuccess(String json);

    void onResultError(int code, String msg);
}
