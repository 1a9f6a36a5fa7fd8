/*
 * Builds the SDK's alert dialogs and forwards each button press to the caller's listener. Each
 * dialog is built on the given Context or, when that is null, on the activity last stored through
 * setTopActivity. The confirm dialog and the two showDialog overloads differ in which listener
 * type they take and which hooks each button fires. askPin collects a numeric, masked PIN and
 * hands the raw text to a PinCallback.
 */
package com.branerio.sdk.facesign.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * The SDK's dialogs. A null context means the SDK screen in front (set by BaseActivity).
 */
public class DialogHelper {
    private static final DialogHelper INSTANCE = new DialogHelper();
    /**
     * Static and shared by every caller: each setTopActivity call replaces it, and it is read only
     * when a caller passes a null context.
     */
    private static Activity topActivity;

    public interface PinCallback {
        void onPin(String pin);

        void onCancel();
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public static void setTopActivity(Activity activity) {
        topActivity = activity;
    }

    private static Context resolve(Context context) {
        return context != null ? context : topActivity;
    }

    /** Confirm / reject dialog; closing it in any way also fires onDismiss. */
    public void showConfirmDialog(Context context, String title, String msg, String rejectText, String confirmText,
                                  final com.branerio.sdk.facesign.dialog.DialogListener listener) {
        new AlertDialog.Builder(resolve(context)).setTitle(title).setMessage(msg)
                .setNegativeButton(rejectText, (d, w) -> {
                    // A reject press fires onReject and then onCancel. The button also closes the
                    // dialog, so onDismiss follows as well, just as it does after a confirm press.
                    listener.onReject();
                    listener.onCancel();
                })
                .setPositiveButton(confirmText, (d, w) -> listener.onConfirm())
                .setOnDismissListener(d -> listener.onDismiss())
                .show();
    }

    /** Two-button dialog: cancel fires onCancel/onNegative, ok fires onConfirm/onPositive. */
    public static void showDialog(Context context, String msg, String cancelText, String okText,
                                  final com.branerio.sdk.facesign.listener.DialogListener listener) {
        showDialog(context, null, msg, cancelText, okText, listener);
    }

    /** The same with a title. */
    public static void showDialog(Context context, String title, String msg, String cancelText, String okText,
                                  final com.branerio.sdk.facesign.listener.DialogListener listener) {
        new AlertDialog.Builder(resolve(context)).setTitle(title).setMessage(msg)
                .setNegativeButton(cancelText, (d, w) -> {
                    listener.onCancel();
                    listener.onNegative();
                })
                .setPositiveButton(okText, (d, w) -> {
                    listener.onConfirm();
                    listener.onPositive();
                })
                .show();
    }

    /** Asks for the certificate PIN (6 digits). */
    public void askPin(Context context, final PinCallback callback) {
        final EditText input = new EditText(resolve(context));
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The dialog is not cancelable, so back or an outside tap cannot close it. Closing it
        // through a button calls exactly one of onPin or onCancel.
        new AlertDialog.Builder(resolve(context)).setTitle("请输入PIN码").setView(input)
                .setNegativeButton("取消", (d, w) -> callback.onCancel())
                .setPositiveButton("确定", (d, w) -> callback.onPin(input.getText().toString()))
                .setCancelable(false)
                .show();
    }
}
