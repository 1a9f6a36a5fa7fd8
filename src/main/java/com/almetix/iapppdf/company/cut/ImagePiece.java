package com.almetix.iapppdf.company.cut;

/** One piece of a split image and the file it was saved to. */
public class ImagePiece {
	private android.graphics.Bitmap bitmap;
	private String filePath;

	public android.graphics.Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(android.graphics.Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
