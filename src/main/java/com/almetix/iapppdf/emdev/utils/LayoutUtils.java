/*
 * Layout helper: gives a view MATCH_PARENT width and height, so it fills whichever parent later
 * adds it.
 */
package com.almetix.iapppdf.emdev.utils;

import android.view.View;
import android.view.ViewGroup;

public class LayoutUtils {

	/** lets view fill its (future) parent */
	public static void fillInParent(ViewGroup parent, View view) {
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
