package com.almetix.iapppdf.ui.viewer.viewers;

import android.content.Context;
import android.view.View;

/** Overlay above the page view for text selection; text selection is not in this viewer, so it stays empty. */
public class SelectRectView extends View {

	public SelectRectView(Context context) {
		super(context);
	}

	public void reset() {
		// Only asks for a redraw; no selection state is kept.
		invalidate();
	}
}
