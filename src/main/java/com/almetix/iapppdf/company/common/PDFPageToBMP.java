/*
 * Builds an uncompressed 24-bit BMP in memory: a 54-byte header, then pixel rows from bottom to
 * top.
 */
package com.almetix.iapppdf.company.common;

import android.graphics.Bitmap;

/** A bitmap as a 24-bit BMP file. */
public class PDFPageToBMP {

	public byte[] createBMPBuffer(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Each row is padded to a multiple of four bytes: width 5 needs 15 bytes, padded to 16.
		int row = (w * 3 + 3) & ~3;
		int size = 54 + row * h;
		byte[] b = new byte[size];
		b[0] = 'B';
		b[1] = 'M';
		putInt(b, 2, size);
		putInt(b, 10, 54);
		putInt(b, 14, 40);
		putInt(b, 18, w);
		putInt(b, 22, h);
		b[26] = 1;
		b[28] = 24;
		putInt(b, 34, row * h);
		for (int y = 0; y < h; y++) {
			int base = 54 + (h - 1 - y) * row;
			for (int x = 0; x < w; x++) {
				int c = bitmap.getPixel(x, y);
				// Bytes are stored blue, green, red; alpha is dropped.
				b[base + x * 3] = (byte) c;
				b[base + x * 3 + 1] = (byte) (c >> 8);
				b[base + x * 3 + 2] = (byte) (c >> 16);
			}
		}
		return b;
	}

	private static void putInt(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}
}
