package com.almetix.signature.commen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Loads bitmaps from files and encodes them as PNG bytes.
 */
public class BitmapUtil {

	/** the image file as a bitmap, null when it is missing or no image */
	public static Bitmap loadBitmapFromSDCard(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** the bitmap as PNG bytes */
	public static byte[] bitampToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
