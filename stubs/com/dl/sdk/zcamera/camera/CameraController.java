// Stand-in for the zcamera library's camera driver: a plain stand-in, this machine has no camera device.
package com.dl.sdk.zcamera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraController {
    private final Context context;
    private boolean open;
    private boolean previewing;
    private boolean torch;
    private Camera.PictureCallback pictureCallback;

    public CameraController(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera device");
    }

    public void closeDriver() {
        open = false;
        previewing = false;
    }

    public boolean isOpen() {
        return open;
    }

    public void startPreview() {
        previewing = open;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void setTorch(boolean on) {
        torch = on && open;
    }

    public void setPictureCallback(Camera.PictureCallback callback) {
        pictureCallback = callback;
    }

    public void takePicture() {
        // no device: no picture is ever delivered
    }
}
