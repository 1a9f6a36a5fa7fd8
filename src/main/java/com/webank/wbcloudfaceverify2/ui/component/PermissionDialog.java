/*
 * Collects the title, text and button labels through chained setters that return the same
 * instance. show() then builds and shows a new AlertDialog from whatever was set, and its two
 * buttons call the listener's onConfirm or onCancel. dismiss() closes the dialog from the latest
 * show().
 */
package com.webank.wbcloudfaceverify2.ui.component;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks the user to open the permissions: a title, a text, a confirm and a cancel button.
 */
public class PermissionDialog {
    private final Context context;
    private String title, content, confirm, cancel;
    private PermissionDialogListener listener;
    private AlertDialog dialog;

    public PermissionDialog(Context context) {
        this.context = context;
    }

    public PermissionDialog setTitleText(String text) {
        title = text;
        return this;
    }

    public PermissionDialog setContentText(String text) {
        content = text;
        return this;
    }

    public PermissionDialog setConfirmText(String text) {
        confirm = text;
        return this;
    }

    public PermissionDialog setCancelText(String text) {
        cancel = text;
        return this;
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog is not cancelable, so back or an outside tap won't close it; only a button or
     * dismiss() will. The button lambdas read the listener only when a button is pressed, so
     * setListener must have run by then.
     */
    public void show() {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(false)
                .setPositiveButton(confirm, (d, w) -> listener.onConfirm())
                .setNegativeButton(cancel, (d, w) -> listener.onCancel()).show();
    }

    /**
     * Before any show() there is no dialog yet and this does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface PermissionDialogListener {
        void onConfirm();

        void onCancel();
    }
}
