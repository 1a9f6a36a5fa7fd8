/*
 * Wraps a Bitmap; each toBitmap call returns a new BitmapRef that holds the same Bitmap object,
 * not a copy.
 */
package com.almetix.iapppdf.common.bitmaps;

import android.graphics.Bitmap;

/** A rendered page image. */
public class ByteBufferBitmap {
	private final Bitmap bitmap;

	public ByteBufferBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static class BitmapRef {
		private final Bitmap bitmap;

		BitmapRef(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
	}

	public BitmapRef toBitmap() {
		return new BitmapRef(bitmap);
	}
}
