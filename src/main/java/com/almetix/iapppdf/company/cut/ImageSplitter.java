/*
 * Cuts the bitmap row by row, left to right, and writes each piece as a full-quality PNG before
 * adding it to the list, so a failed write stops the split with an exception.
 */
package com.almetix.iapppdf.company.cut;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Cuts an image into columns x rows pieces, saving each as pathPrefix + number + ".png". */
public class ImageSplitter {

	public static List<ImagePiece> split(Bitmap bitmap, int columns, int rows, String pathPrefix) {
		List<ImagePiece> pieces = new ArrayList<ImagePiece>();
		// Integer division: with width 1001 and 2 columns each piece is 500 wide and the last
		// pixel column falls in no piece; zero columns or rows throws ArithmeticException.
		int w = bitmap.getWidth() / columns, h = bitmap.getHeight() / rows;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				ImagePiece piece = new ImagePiece();
				piece.setBitmap(Bitmap.createBitmap(bitmap, c * w, r * h, w, h));
				piece.setFilePath(pathPrefix + pieces.size() + ".png");
				try (FileOutputStream out = new FileOutputStream(piece.getFilePath())) {
					piece.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					throw new IllegalStateException("cannot save " + piece.getFilePath(), e);
				}
				pieces.add(piece);
			}
		}
		return pieces;
	}
}
