/*
 * A mutable holder of one book's layout values, bound to the activity that shows it. Zoom and
 * current page are not stored: they are read live from that activity's controller.
 */
package com.almetix.iapppdf.common.settings.books;

import android.app.Activity;

import com.almetix.iapppdf.common.settings.types.BookRotationType;
import com.almetix.iapppdf.common.settings.types.PageAlign;
import com.almetix.iapppdf.ui.viewer.IAppPDFActivity;

/** Reading settings of the open book. */
public class BookSettings {
	public final Activity activity;
	public String fileName;
	public PageAlign pageAlign = PageAlign.WIDTH;
	public BookRotationType rotation = BookRotationType.UNSPECIFIED;
	public float offsetX;
	public float offsetY;

	public BookSettings(Activity activity) {
		this.activity = activity;
	}

	public static class PageIndex {
		public final int docIndex;

		public PageIndex(int docIndex) {
			this.docIndex = docIndex;
		}
	}

	public float getZoom() {
		// Throws ClassCastException unless the activity is an IAppPDFActivity; getCurrentPage has
		// the same requirement.
		return ((IAppPDFActivity) activity).getController().getZoomModel().getZoom();
	}

	public PageIndex getCurrentPage() {
		return new PageIndex(((IAppPDFActivity) activity).getController().getDocumentModel().getCurrentDocPageIndex());
	}
}
