package com.almetix.iapppdf.common.settings.types;

import android.view.Gravity;

/** Where a toast shows (its gravity), or not at all. */
public enum ToastPosition {
	/**
	 * position is a Gravity value; Invisible has no gravity bits set.
	 */
	Invisible(0), Bottom(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	public final int position;

	ToastPosition(int position) {
		this.position = position;
	}
}
