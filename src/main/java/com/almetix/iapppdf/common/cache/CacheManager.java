package com.almetix.iapppdf.common.cache;

import android.graphics.Bitmap;

import com.almetix.iapppdf.core.Page;

import java.util.HashMap;
import java.util.Map;

/** Rendered pages, kept until the document changes. */
public class CacheManager {
	/**
	 * Keyed by page index only, so pages of different documents collide; clear() must run when the
	 * document changes.
	 */
	private static final Map<Integer, Bitmap> PAGES = new HashMap<Integer, Bitmap>();

	/** the page rendered at width x height, from the cache when it was rendered at that size */
	public static synchronized Bitmap getPageBitmap(Page page, int width, int height) {
		Bitmap bitmap = PAGES.get(page.index);
		// Only the width is compared; a request at the same width but another height returns the
		// cached bitmap.
		if (bitmap == null || bitmap.getWidth() != width) {
			// Rendering runs inside the class lock, so other callers wait for it.
			bitmap = page.getController().getDecodeService().document.getPage(page.index)
					.renderBitmap(null, width, height, null).toBitmap().getBitmap();
			PAGES.put(page.index, bitmap);
		}
		return bitmap;
	}

	public static synchronized void clearPage(int index) {
		PAGES.remove(index);
	}

	public static synchronized void clear() {
		PAGES.clear();
	}
}
