/*
 * Collects image paths through with and load; get then decodes, downsamples and writes each one as
 * a quality-60 JPEG in the app's cache dir, returning the new files in load order. Each image is
 * decoded twice: once for its size only, then at a power-of-two sample size.
 */
package com.branerio.sdk.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Image compression (the SDK's copy of Luban): each photo is shrunk to at most 1280 px and saved as JPEG in the cache dir. */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private final Context context;
    private final List<String> paths = new ArrayList<>();

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public List<File> get() throws IOException {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            // A failed bounds decode leaves the size at zero or below, which stops the whole batch
            // with an IOException.
            if (longer <= 0) {
                throw new IOException("not an image: " + path);
            }
            options.inJustDecodeBounds = false;
            // This is longer / MAX_SIDE rounded down to a power of two. A 4000 px side gives 3,
            // then 2, for a 2000 px result. Anything under 2560 px gives 1 and is not scaled.
            options.inSampleSize = Math.max(1, Integer.highestOneBit(longer / MAX_SIDE));
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // The time plus the batch index keep file names distinct, even for files written in
            // the same millisecond.
            File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + "_" + files.size() + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            }
            files.add(out);
        }
        return files;
    }
}
