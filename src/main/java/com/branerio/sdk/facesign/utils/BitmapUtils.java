/*
 * Reads only the bounds first, decodes with a power-of-two sample size near the target, scales
 * exactly with a capped factor, and writes the result to dst as JPEG. Returns false when src
 * cannot be decoded or dst cannot be written.
 */
package com.branerio.sdk.facesign.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/** Shrinks a camera photo so its longer side is at most maxSide pixels, as JPEG. */
public class BitmapUtils {

    public static boolean compressImage(Context context, String src, String dst, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Bounds stay zero or negative when src is missing or not an image.
        if (longer <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is the largest power of two not above longer/maxSide. Example with
        // maxSide 1000: a 4000px side gives 4, so 1000px; a 3000px side gives 3, rounded down to
        // 2, so 1500px, and step 840 shrinks that.
        options.inSampleSize = Math.max(1, Integer.highestOneBit(longer / maxSide));
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        // Capped at 1, so a photo already within maxSide is never enlarged.
        float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        try (FileOutputStream out = new FileOutputStream(dst)) {
            // JPEG at quality 85; the stream is closed by try-with-resources.
            return scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            return false;
        }
    }
}
