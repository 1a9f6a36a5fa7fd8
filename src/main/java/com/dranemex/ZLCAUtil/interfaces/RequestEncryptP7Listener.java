/*
 * Callback that gets an encrypted P7 string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface RequestEncryptP7Listener {
    void success(String p7);

    void failed();
}
