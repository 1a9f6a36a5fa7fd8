/*
 * Callback that gets a raw signature string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface RequestSignRawListener {
    void success(String rawSign);

    void failed();
}
