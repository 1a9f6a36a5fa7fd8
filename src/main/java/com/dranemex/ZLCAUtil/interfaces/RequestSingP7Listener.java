/*
 * Callback that gets a P7 signature string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface RequestSingP7Listener {
    void success(String p7);

    void failed();
}
