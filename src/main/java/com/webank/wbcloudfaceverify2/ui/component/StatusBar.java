package com.webank.wbcloudfaceverify2.ui.component;

import android.app.Activity;

/**
 * Colours the status bar of a screen.
 */
public class StatusBar {
    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor needs API level 21 or later.
        activity.getWindow().setStatusBarColor(color);
    }
}
