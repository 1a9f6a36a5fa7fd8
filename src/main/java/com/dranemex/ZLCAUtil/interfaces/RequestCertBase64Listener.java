/*
 * Callback that gets a certificate as a string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface RequestCertBase64Listener {
    void success(String cert);

    void failed();
}
