/*
 * Compresses a whole NV21 preview frame to JPEG at quality 90. The width and height must match the
 * frame the buffer holds.
 */
package com.branerio.sdk.gdca_ocr_face.image;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/** A camera preview frame (NV21) as JPEG bytes. */
public class FrameConverter {

    public static byte[] convert(byte[] nv21, int width, int height) {
        // Passing null for the strides lets YuvImage work them out from the width.
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        return out.toByteArray();
    }
}
