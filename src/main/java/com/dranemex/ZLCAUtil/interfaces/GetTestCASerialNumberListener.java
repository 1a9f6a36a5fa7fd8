/*
 * Callback that gets a test serial number string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface GetTestCASerialNumberListener {
    void success(String serialNumber);

    void failed();
}
