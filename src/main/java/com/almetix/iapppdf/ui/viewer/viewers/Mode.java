package com.almetix.iapppdf.ui.viewer.viewers;

/** What a touch on the page view does. */
public enum Mode {
	/**
	 * The sole value, so every switch on Mode has one case.
	 */
	Viewing
}
