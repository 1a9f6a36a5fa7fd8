// Stand-in for the zcamera library's orientation sensor: a plain stand-in without a sensor.
package com.dl.sdk.zcamera.camera;

import android.app.Activity;

public class OrientationSensor {
    private final Activity activity;
    private boolean running;

    public OrientationSensor(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void shutdown() {
        running = false;
    }
}
