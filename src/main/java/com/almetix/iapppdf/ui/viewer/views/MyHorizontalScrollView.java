/*
 * Lays page thumbnails out in one horizontal LinearLayout strip inside a horizontal scroller.
 * `initData` fills the strip with the adapter's views, and a tap on one reports its page number,
 * computed as firstIndex plus the item's index. A progress view can be appended to the strip and
 * later removed. `onScrollChanged` compares each new horizontal offset with the last one and tells
 * the change listener which way the strip moved.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/** The thumbnail strip: page thumbnails side by side; a tap on one reports its page. */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	public interface OnCurrentItemChangeListener {
		/**
		 * lastSelected is true when the horizontal offset grew and false when it shrank.
		 */
		void onCurrentItemChanged(boolean lastSelected);
	}

	private final LinearLayout strip;
	private final int firstIndex;
	private OnItemClickListener itemClickListener;
	private OnCurrentItemChangeListener currentItemChangeListener;
	private View progressView;
	/**
	 * Horizontal offset seen by the previous onScrollChanged; it starts at 0.
	 */
	private int lastScrollX;

	public MyHorizontalScrollView(Context context, int firstIndex, int itemHeight, int position) {
		super(context);
		this.firstIndex = firstIndex;
		strip = new LinearLayout(context);
		strip.setMinimumHeight(itemHeight);
		addView(strip);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnCurrentItemChangeListener(OnCurrentItemChangeListener listener) {
		currentItemChangeListener = listener;
	}

	/**
	 * The view is appended at the end of the strip, and only the latest one is remembered, so
	 * hideProgressView removes just that one.
	 */
	public void showProgressView(View view) {
		progressView = view;
		strip.addView(view);
	}

	public void hideProgressView() {
		if (progressView != null) {
			strip.removeView(progressView);
			progressView = null;
		}
	}

	public void initData(HorizontalScrollViewAdapter adapter) {
		// Clearing the strip also removes any progress view currently shown.
		strip.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Captured per item so each click reports its own page; with firstIndex 1, item 0
			// reports page 1 and item 4 reports page 5.
			final int page = firstIndex + i;
			View item = adapter.getView(i);
			item.setOnClickListener(v -> {
				if (itemClickListener != null) {
					itemClickListener.onClick(v, page);
				}
			});
			strip.addView(item);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only when the offset really changed; moving from 120 to 300 passes true and from
		// 300 to 250 passes false, and the new offset is stored either way.
		if (currentItemChangeListener != null && l != lastScrollX) {
			currentItemChangeListener.onCurrentItemChanged(l > lastScrollX);
		}
		lastScrollX = l;
	}
}
