package com.branerio.sdk.facesign.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Photos as base64 for upload, and camera frames (JPEG bytes) to bitmaps and files. */
public class FileEncoder {

    /** The file as base64, or null when it cannot be read. */
    public static String encodeToBase64(File file) {
        try {
            // NO_WRAP gives a single line of base64 with no newlines.
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    public static String encodeFile(File file) {
        return encodeToBase64(file);
    }

    public static Bitmap toBitmap(byte[] jpeg) {
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    public static void save(Bitmap bitmap, String path, int quality) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Only a lowercase ".png" suffix gives PNG, which ignores quality. Any other path,
            // ".PNG" included, is written as JPEG.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
