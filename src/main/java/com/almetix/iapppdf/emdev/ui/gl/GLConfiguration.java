package com.almetix.iapppdf.emdev.ui.gl;

/** Checks that the device can show the page view; the plain (non-GL) page view needs nothing. */
public class GLConfiguration {

	/**
	 * Does nothing and throws nothing, so it may be called on any device.
	 */
	public static void checkConfiguration() {
	}
}
