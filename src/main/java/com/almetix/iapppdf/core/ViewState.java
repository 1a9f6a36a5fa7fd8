package com.almetix.iapppdf.core;

import android.graphics.RectF;

/** The page view's state at one moment: its zoom. */
public class ViewState {
	public final float zoom;

	private ViewState(float zoom) {
		this.zoom = zoom;
	}

	public static ViewState get(AbstractViewController controller) {
		// The zoom is captured now; later getBounds calls use it even if the zoom changes.
		return new ViewState(controller.base.getZoomModel().getZoom());
	}

	public RectF getBounds(Page page) {
		return page.getBounds(zoom);
	}
}
