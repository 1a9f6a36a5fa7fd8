/*
 * Contract between the controller and the page view: sizes, scroll position, scrolling, redraw and
 * teardown; ViewStub and GLView implement it.
 */
package com.almetix.iapppdf.ui.viewer;

import android.graphics.Rect;
import android.view.View;

/** The view that shows the document's pages. */
public interface IView {
	View getView();

	int getWidth();

	int getHeight();

	int getScrollX();

	int getScrollY();

	void scrollTo(int x, int y);

	void forceFinishScroll();

	void redrawView();

	void startFling(float velocityX, float velocityY, Rect limits);

	void startPageScroll(int dx, int dy);

	void onDestroy();
}
