/*
 * Builds thumbnail strip items from a sparse array of page bitmaps keyed by zero-based page index.
 * Each item stacks the image over its one-based page number. updateData swaps in a new array.
 * getCount and positions refer to the array's entries in ascending key order, not to page numbers.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetix.iapppdf.common.bitmaps.ByteBufferBitmap;

/** Thumbnails of the pages (index: page) as views for the thumbnail strip. */
public class HorizontalScrollViewAdapter {
	private final Context context;
	private SparseArray<ByteBufferBitmap> thumbnails;
	private int textSize = 12;

	public HorizontalScrollViewAdapter(Context context, SparseArray<ByteBufferBitmap> thumbnails) {
		this.context = context;
		this.thumbnails = thumbnails;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void updateData(SparseArray<ByteBufferBitmap> thumbnails) {
		this.thumbnails = thumbnails;
	}

	public int getCount() {
		return thumbnails.size();
	}

	/** the thumbnail at position with its page number under it */
	public View getView(int position) {
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(context);
		// Position is an entry index: with thumbnails only for pages 0 and 5, position 1 shows
		// page 5.
		image.setImageBitmap(thumbnails.valueAt(position).toBitmap().getBitmap());
		TextView number = new TextView(context);
		// The int is widened to TextView's float setter, which treats it as scaled pixels.
		number.setTextSize(textSize);
		// Key plus one, so page index 5 is labelled 6.
		number.setText(String.valueOf(thumbnails.keyAt(position) + 1));
		item.addView(image);
		item.addView(number);
		return item;
	}
}
