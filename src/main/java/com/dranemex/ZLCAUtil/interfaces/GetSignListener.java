/*
 * Callback that gets a signature string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface GetSignListener {
    void success(String sign);

    void failed();
}
