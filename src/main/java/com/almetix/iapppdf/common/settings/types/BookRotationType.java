package com.almetix.iapppdf.common.settings.types;

import android.content.pm.ActivityInfo;

/**
 * Each constant carries the ActivityInfo orientation value that SettingsManager passes to
 * setRequestedOrientation.
 */
public enum BookRotationType {
	UNSPECIFIED(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
	PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
	LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	public final int orientation;

	BookRotationType(int orientation) {
		this.orientation = orientation;
	}
}
