package com.branerio.sdk.facesign.certification;

import android.os.Handler;
import android.os.Looper;

import com.dl.sdk.zcamera.camera.CameraController;

/**
 * Runs the preview for the front side of the ID card. While the camera gives no frame it can
 * read, the screen falls back to the manual shutter after a short wait.
 */
public class OcrFaceDetector {
    /**
     * Three seconds after construction the manual shutter appears, unless stop has been called
     * first.
     */
    private static final long MANUAL_AFTER_MS = 3000;
    private final OcrCameraActivity activity;
    private final CameraController controller;
    private final int type;
    /**
     * The handler uses the main looper, so manualShutter touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable manualShutter = new Runnable() {
        @Override
        public void run() {
            activity.resetMaskStyle();
            activity.showTakeButton();
        }
    };

    public OcrFaceDetector(OcrCameraActivity activity, CameraController controller, int type) {
        this.activity = activity;
        this.controller = controller;
        this.type = type;
        controller.startPreview();
        handler.postDelayed(manualShutter, MANUAL_AFTER_MS);
    }

    public void stop() {
        // Call this before the activity goes away; otherwise manualShutter still runs on it.
        handler.removeCallbacks(manualShutter);
    }
}
