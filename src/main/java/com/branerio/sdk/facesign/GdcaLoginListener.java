/*
 * Reports a login check: a code on success, or an error code and message.
 */
package com.branerio.sdk.facesign;

public interface GdcaLoginListener {
    void onLoginSuccess(int code);

    void onLoginError(int code, String msg);
}
