// Stand-in for the zcamera library's camera driver: a plain camera device whose shutter gives a
// placeholder photo, a JPEG of one solid colour made in code.
package com.dl.sdk.zcamera.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CameraController {
    private static final int PICTURE_WIDTH = 1280;
    private static final int PICTURE_HEIGHT = 800;
    private final Context context;
    private boolean open;
    private boolean previewing;
    private boolean torch;
    private Camera.PictureCallback pictureCallback;

    public CameraController(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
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

    /** Like the device: only while the preview runs; the JPEG reaches the callback on a worker thread. */
    public void takePicture() {
        final Camera.PictureCallback callback = pictureCallback;
        if (!previewing || callback == null) {
            return;
        }
        new Thread(() -> {
            Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(200, 200, 200));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            picture.recycle();
            callback.onPictureTaken(jpeg.toByteArray(), null);
        }, "zcamera-picture").start();
    }
}
