/*
 * Callback that gets a decrypted P7 result string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface RequestP7DecListener {
    void success(String p7);

    void failed();
}
