/*
 * Page view drawn on a plain Android View. onDraw asks the controller's document model for each
 * page's bounds at the current zoom. It draws cached bitmaps only for pages that cross the visible
 * window, then paints search hits on top. Drags, flings and jumps all go through scrollTo, which
 * clamps the scroll to the last page and tells the model which page sits at mid-screen.
 */
package com.almetix.iapppdf.ui.viewer.viewers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.almetix.iapppdf.common.cache.CacheManager;
import com.almetix.iapppdf.core.Page;
import com.almetix.iapppdf.core.models.DocumentModel;
import com.almetix.iapppdf.ui.viewer.IView;
import com.almetix.iapppdf.ui.viewer.ViewerActivityController;

/**
 * The page view: the pages one under the other, each as wide as the view times the zoom, drawn
 * from rendered bitmaps; dragging scrolls. (An OpenGL view in the original; a plain View here.)
 */
public class GLView extends View implements IView {
	private final ViewerActivityController base;
	private float lastX, lastY;
	/**
	 * Shared translucent yellow fill (alpha 0x66) used for search hits.
	 */
	private static final Paint HIGHLIGHT = new Paint();

	static {
		HIGHLIGHT.setColor(0x66FFFF00);
	}

	public GLView(ViewerActivityController base) {
		super(base.getActivity());
		this.base = base;
		setBackgroundColor(Color.GRAY);
	}

	public ViewerActivityController getBase() {
		return base;
	}

	public View getView() {
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		DocumentModel model = base.getDocumentModel();
		if (model == null) {
			return;
		}
		float zoom = base.getZoomModel().getZoom();
		// The visible window in content coordinates, since page bounds are laid out in the
		// scrolled space.
		RectF visible = new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		for (int i = 0; i < model.getPageCount(); i++) {
			Page page = model.getPageObject(i);
			RectF bounds = page.getBounds(zoom);
			if (RectF.intersects(bounds, visible)) {
				// The bitmap is requested at the page's on-screen size and then drawn stretched
				// into bounds.
				Bitmap bitmap = CacheManager.getPageBitmap(page, (int) bounds.width(), (int) bounds.height());
				canvas.drawBitmap(bitmap, null, bounds, null);
				for (RectF hit : page.getSearchRects()) {
					// Hit rectangles are fractions of the page; for example, hit.left 0.25 on a
					// page 800 wide at left 0 gives x = 200.
					canvas.drawRect(bounds.left + hit.left * bounds.width(), bounds.top + hit.top * bounds.height(),
							bounds.left + hit.right * bounds.width(), bounds.top + hit.bottom * bounds.height(), HIGHLIGHT);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger down gives a negative dy, which scrolls up, so the content follows
			// the finger.
			startPageScroll((int) (lastX - event.getX()), (int) (lastY - event.getY()));
			lastX = event.getX();
			lastY = event.getY();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** keeps the scroll inside the pages */
	@Override
	public void scrollTo(int x, int y) {
		DocumentModel model = base.getDocumentModel();
		int maxX = 0, maxY = 0;
		if (model != null && model.getPageCount() > 0) {
			RectF last = model.getPageObject(model.getPageCount() - 1).getBounds(base.getZoomModel().getZoom());
			// The last page's right and bottom edges bound the content; for example, bottom 5000
			// with view height 1000 gives maxY 4000.
			maxX = Math.max(0, (int) last.right - getWidth());
			maxY = Math.max(0, (int) last.bottom - getHeight());
		}
		// Clamped to 0..max; content smaller than the view gives max 0, which pins the scroll at
		// the origin.
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
		if (model != null) {
			// The page under the vertical middle of the screen becomes the current page.
			model.updateCurrentPage(getScrollY() + getHeight() / 2f);
		}
	}

	public void forceFinishScroll() {
		// scrolling here is immediate: nothing is left running
	}

	public void redrawView() {
		invalidate();
	}

	public void startFling(float velocityX, float velocityY, Rect limits) {
		// no animation: the fling ends where a quarter second of it would
		startPageScroll((int) (-velocityX / 4), (int) (-velocityY / 4));
	}

	public void startPageScroll(int dx, int dy) {
		scrollTo(getScrollX() + dx, getScrollY() + dy);
	}

	public void onDestroy() {
		CacheManager.clear();
	}
}
