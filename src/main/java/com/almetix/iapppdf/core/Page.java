package com.almetix.iapppdf.core;

import android.graphics.RectF;

import com.almetix.iapppdf.droids.mupdf.codec.PageText;
import com.almetix.iapppdf.ui.viewer.ViewerActivityController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** A page as laid out in the page view: under the page before it, as wide as the view times the zoom. */
public class Page {
	public final int index;
	private final ViewerActivityController controller;
	private final float aspectRatio;
	private final Page previous;
	private LinkedList<PageText> selectPageText;
	private List<RectF> searchRects = new ArrayList<RectF>();

	public Page(ViewerActivityController controller, int index, float aspectRatio, Page previous) {
		this.controller = controller;
		this.index = index;
		this.aspectRatio = aspectRatio;
		this.previous = previous;
	}

	public ViewerActivityController getController() {
		return controller;
	}

	/** width over height */
	public float getAspectRatio() {
		return aspectRatio;
	}

	public float getZoom() {
		return controller.getZoomModel().getZoom();
	}

	/** where the page lies in the page view's content at this zoom */
	public RectF getBounds(float zoom) {
		float width = controller.getView().getWidth() * zoom;
		// Recurses back through every earlier page, so the cost grows with the index. Example:
		// view 1000 px, zoom 1.5, aspect 0.75 gives width 1500 and height 2000, so page 1 starts
		// at 2000.
		float top = previous == null ? 0 : previous.getBounds(zoom).bottom;
		return new RectF(0, top, width, top + width / aspectRatio);
	}

	public void setSelectPageText(LinkedList<PageText> texts) {
		this.selectPageText = texts;
	}

	/** the search hits highlighted on the page, in fractions of its width and height */
	public List<RectF> getSearchRects() {
		return searchRects;
	}

	/**
	 * Starts as an empty list; a null set here is returned as is.
	 */
	public void setSearchRects(List<RectF> rects) {
		this.searchRects = rects;
	}
}
