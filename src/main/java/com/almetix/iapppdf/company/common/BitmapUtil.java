package com.almetix.iapppdf.company.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.EditText;

public class BitmapUtil {

	/** the edit text's text drawn on a transparent bitmap of the view's size */
	public static Bitmap getTextBitmap(EditText editText) {
		// Bitmap.createBitmap throws for a zero size, so a view not yet laid out still gives a 1x1
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, editText.getWidth()), Math.max(1, editText.getHeight()),
				Bitmap.Config.ARGB_8888);
		editText.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** the strokes the text is grouped with: which mark the original set on them is not known, so none is added */
	public static Bitmap addWaterMark(Bitmap bitmap) {
		// Returns the same object, so a caller must not recycle both input and result.
		return bitmap;
	}

	/** second drawn over first, both from the top-left corner */
	public static Bitmap groupBitmap(Bitmap first, Bitmap second) {
		// The result covers both; parts outside either bitmap stay transparent.
		Bitmap result = Bitmap.createBitmap(Math.max(first.getWidth(), second.getWidth()),
				Math.max(first.getHeight(), second.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(first, 0, 0, null);
		canvas.drawBitmap(second, 0, 0, null);
		return result;
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** the bitmap with text (size, color) under it, as wide as width allows */
	public static Bitmap addTimeStamp(Bitmap bitmap, String text, float textSize, int color, float width) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(color);
		// At least as wide as the bitmap; text only widens it up to width. For example, bitmap
		// 200, text 300, width 250 gives 250, and the text is clipped.
		int w = (int) Math.max(bitmap.getWidth(), Math.min(width, paint.measureText(text)));
		// 1.5 × textSize is added below. With a size of 20, 30 px are added and the baseline sits
		// 20 px under the image, leaving 10 for descenders.
		Bitmap result = Bitmap.createBitmap(Math.max(1, w), bitmap.getHeight() + (int) (textSize * 1.5f),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawText(text, 0, bitmap.getHeight() + textSize, paint);
		return result;
	}
}
