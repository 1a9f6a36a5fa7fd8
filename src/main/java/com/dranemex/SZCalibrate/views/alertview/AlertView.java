/*
 * Wraps an AlertDialog.Builder. The constructor merges the destructive and other labels into one
 * list, puts the first label on the positive button and the second on the neutral one, and puts
 * cancel on the negative button; each button reports its index through notify. show builds and
 * displays the dialog and keeps it for dismiss.
 */
package com.dranemex.SZCalibrate.views.alertview;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A message box: title, message, an optional cancel button and up to two action buttons (the
 * destructive ones, then the others), reported by index to the listener.
 */
public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        List<String> buttons = new ArrayList<>();
        if (destructive != null) {
            // Destructive labels come first, so with destructive {"Delete"} and others {"Save"},
            // Delete is index 0 and Save is index 1.
            for (String s : destructive) buttons.add(s);
        }
        if (others != null) {
            for (String s : others) buttons.add(s);
        }
        mBuilder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        if (cancel != null) {
            mBuilder.setNegativeButton(cancel, (d, w) -> notify(onItemClickListener, -1));
        }
        // Labels past the second get no button, because AlertDialog has only three button slots.
        if (buttons.size() > 0) {
            mBuilder.setPositiveButton(buttons.get(0), (d, w) -> notify(onItemClickListener, 0));
        }
        if (buttons.size() > 1) {
            mBuilder.setNeutralButton(buttons.get(1), (d, w) -> notify(onItemClickListener, 1));
        }
    }

    /**
     * A null listener is allowed; the button then only closes the dialog.
     */
    private void notify(OnItemClickListener listener, int position) {
        if (listener != null) {
            listener.onItemClick(this, position);
        }
    }

    /**
     * Returns this for chaining, and must be called before show because it changes only the
     * builder.
     */
    public AlertView setCancelable(boolean isCancelable) {
        mBuilder.setCancelable(isCancelable);
        return this;
    }

    public void show() {
        // Each call builds a new dialog, and only the last one is kept for dismiss.
        mDialog = mBuilder.show();
    }

    public void dismiss() {
        // Calling dismiss before show does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
