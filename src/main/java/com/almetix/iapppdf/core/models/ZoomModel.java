package com.almetix.iapppdf.core.models;

/** The page view's zoom; 1 = page as wide as the view. */
public class ZoomModel {
	/**
	 * Zooms below 1 are raised to 1, so a page is never narrower than the view.
	 */
	private float zoom = 1.0F;

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = Math.max(1.0F, zoom);
	}

	/** the zoom takes effect at once; nothing is left to commit */
	public void commit() {
	}
}
