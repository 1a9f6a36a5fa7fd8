package com.almetix.pdfservice;

/** How pages are laid out: scrolling vertically, or one page at a time horizontally. */
public enum PageViewMode {
	/**
	 * If ordinal() values are stored or compared, add new modes only at the end.
	 */
	VSCROLL, SINGLEH
}
