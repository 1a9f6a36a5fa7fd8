/*
 * Receives an identity comparison's result string, or its error code and message.
 */
package com.branerio.sdk.facesign.identity;

public interface GdcaIdentityCompareListener {
    void onIdentityCompareSuccess(String result);

    void onIdentityCompareError(int code, String msg);
}
