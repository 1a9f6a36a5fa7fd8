package com.almetix.iapppdf.core;

import com.almetix.iapppdf.ui.viewer.ViewerActivityController;

/** The document controller: what view events work on. */
public class AbstractViewController {
	/**
	 * Fixed at construction; events reach the viewer only through it.
	 */
	public final ViewerActivityController base;

	public AbstractViewController(ViewerActivityController base) {
		this.base = base;
	}
}
