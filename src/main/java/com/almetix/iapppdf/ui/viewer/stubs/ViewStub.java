/*
 * Do-nothing IView: every method is empty, and every getter returns 0 or null, so the controller
 * can call the view before the real one exists without null checks.
 */
package com.almetix.iapppdf.ui.viewer.stubs;

import android.graphics.Rect;
import android.view.View;

import com.almetix.iapppdf.ui.viewer.IView;

/** The view in place before initPDFView makes the real one: shows nothing, does nothing. */
public class ViewStub implements IView {
	/**
	 * One shared instance is enough because it holds no state.
	 */
	public static final IView STUB = new ViewStub();

	public View getView() {
		return null;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public int getScrollX() {
		return 0;
	}

	public int getScrollY() {
		return 0;
	}

	public void scrollTo(int x, int y) {
	}

	public void forceFinishScroll() {
	}

	public void redrawView() {
	}

	public void startFling(float velocityX, float velocityY, Rect limits) {
	}

	public void startPageScroll(int dx, int dy) {
	}

	public void onDestroy() {
	}
}
