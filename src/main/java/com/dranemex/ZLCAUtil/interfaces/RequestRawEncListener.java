/*
 * Callback that gets a raw encrypted string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface RequestRawEncListener {
    void success(String rawEnc);

    void failed();
}
