/*
 * Keeps at most one non-cancelable progress dialog in a static field: showing a new one first
 * closes the old one, and dismissing clears the field.
 */
package com.dranemex.SZCalibrate.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog shown while a request runs.
 */
public class WaitUtil {
    private static ProgressDialog sDialog;

    public static void showDialog(Context context) {
        dismissDialog();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage("请稍候...");
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismissDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so neither the dialog nor its
        // context stays referenced.
        sDialog = null;
    }
}
