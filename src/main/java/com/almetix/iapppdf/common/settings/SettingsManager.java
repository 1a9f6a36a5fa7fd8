/*
 * Holds book settings in a static in-memory map keyed by file name, so they last only while the
 * process runs. A later store for the same name replaces the earlier entry.
 */
package com.almetix.iapppdf.common.settings;

import com.almetix.iapppdf.common.settings.books.BookSettings;
import com.almetix.iapppdf.common.settings.types.BookRotationType;

import java.util.HashMap;
import java.util.Map;

/** Keeps the books' reading settings (for this run) and applies the rotation to the screen. */
public class SettingsManager {
	private static final Map<String, BookSettings> BOOKS = new HashMap<String, BookSettings>();

	public static void setBookRotation(BookSettings settings, BookRotationType rotation) {
		settings.rotation = rotation;
		// Besides recording the rotation, this applies it to the book's activity straight away.
		settings.activity.setRequestedOrientation(rotation.orientation);
	}

	public static synchronized void storeBookSettings(BookSettings settings) {
		BOOKS.put(settings.fileName, settings);
	}

	public static synchronized void deleteAllBookSettings() {
		BOOKS.clear();
	}
}
