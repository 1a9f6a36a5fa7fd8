// Stand-in for the zcamera library's lifecycle binder: a plain stand-in that remembers the bound controller.
package com.dl.sdk.zcamera.camera;

import android.app.Activity;

public class CameraBinder {
    private final Activity activity;
    private CameraController controller;

    public CameraBinder(Activity activity) {
        this.activity = activity;
    }

    public void start(CameraController controller) {
        this.controller = controller;
    }

    public void stop() {
        controller = null;
    }
}
