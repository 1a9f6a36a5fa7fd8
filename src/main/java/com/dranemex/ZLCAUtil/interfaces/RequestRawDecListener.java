/*
 * Callback that gets a decrypted raw string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface RequestRawDecListener {
    void success(String raw);

    void failed();
}
