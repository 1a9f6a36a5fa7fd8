/*
 * Returns fixed values from one shared instance: page in the title, both toasts at the bottom, and
 * a translucent blue for selected text.
 */
package com.almetix.iapppdf.common.settings;

import android.graphics.Color;

import com.almetix.iapppdf.common.settings.types.ToastPosition;

/** The viewer's application-wide settings (the defaults; there is no settings screen). */
public class AppSettings {
	private static final AppSettings CURRENT = new AppSettings();

	public static AppSettings current() {
		return CURRENT;
	}

	public boolean isPageInTitle() {
		return true;
	}

	public ToastPosition getPageNumberToastPosition() {
		return ToastPosition.Bottom;
	}

	public ToastPosition getZoomToastPosition() {
		return ToastPosition.Bottom;
	}

	public int getSelectTextColor() {
		// Alpha 80 of 255 is about 31% opaque.
		return Color.argb(80, 0, 120, 255);
	}
}
