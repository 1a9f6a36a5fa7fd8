package com.almetix.iapppdf.emdev.ui.uimanager;

import android.app.Activity;

/** Per-platform window handling of the viewer; current platforms need none. */
public class IUIManager {
	public static final IUIManager instance = new IUIManager();

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public boolean isTitleVisible(Activity activity) {
		// No action bar at all counts as no title.
		return activity.getActionBar() != null && activity.getActionBar().isShowing();
	}
}
