package com.dranemex.SZCalibrate.cloudface;

/**
 * Result of the cloud face check: code 0 passed, 1 failed (msg tells why).
 */
public interface ClouldFaceListener {
    /**
     * msg is empty when the platform's reply could not be parsed.
     */
    void onCloudFace(int code, String msg);
}
