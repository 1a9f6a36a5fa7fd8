package com.almetix.iapppdf.common.settings.types;

/** How a page is fitted into the view. */
public enum PageAlign {
	/**
	 * BookSettings starts every book at WIDTH.
	 */
	WIDTH, HEIGHT
}
