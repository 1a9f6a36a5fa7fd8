/*
 * Receives the outcome of a PermissionDialog: either every requested permission was granted, or it
 * was not.
 */
package com.dranemex.SZCalibrate.utils;

public interface OnPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
