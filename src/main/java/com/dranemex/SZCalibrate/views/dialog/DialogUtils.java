/*
 * Sets a dialog's window size from dp values and its two cancel behaviours in one call.
 */
package com.dranemex.SZCalibrate.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

public class DialogUtils {
    /** sizes the dialog's window in dp; cancelable by back / by a touch outside as given */
    public static void setDialogWith(Context context, Dialog dialog, int widthDp, int heightDp,
                                     boolean cancelable, boolean canceledOnTouchOutside) {
        float density = context.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // dp times density, truncated to an int; for example, 300 dp at density 2.75 gives 825 px.
        params.width = (int) (widthDp * density);
        params.height = (int) (heightDp * density);
        // Writing the attributes back is what applies the new size to the window.
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
