/*
 * Callback for a scan request; result[0] holds the scanned text, or null.
 */
package com.branerio.sdk.qs;

public interface QrcodeScanListener {
    void onFinish(Object... result);
}
