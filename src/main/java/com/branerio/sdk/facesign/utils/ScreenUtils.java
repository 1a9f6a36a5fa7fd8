package com.branerio.sdk.facesign.utils;

import android.content.Context;

/** Sizes given for a 750 px wide design, scaled to this screen's width. */
public class ScreenUtils {

    public static float scaleSize(int designPx, Context context) {
        // Example: 100 design px on a 1080 px wide screen gives 100 * 1080 / 750 = 144.
        return designPx * context.getResources().getDisplayMetrics().widthPixels / 750f;
    }
}
