/*
 * Holds at most one progress dialog for the whole SDK: show replaces any dialog already showing,
 * and dismiss clears the reference.
 */
package com.branerio.sdk.facesign.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** The SDK's one wait indicator; a job may turn it off (setShowProgress(false)). */
public class ProgressHelper {
    private static final ProgressHelper INSTANCE = new ProgressHelper();
    /**
     * Shared by every later show call until it is set again; while it is false, show does nothing.
     */
    private boolean showProgress = true;
    private ProgressDialog dialog;

    public static ProgressHelper getInstance() {
        return INSTANCE;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void show(Context context) {
        // No dialog is made for a non-Activity context or for a finishing activity, since a dialog
        // window needs a live activity to attach to.
        if (!showProgress || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("请稍候…");
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
