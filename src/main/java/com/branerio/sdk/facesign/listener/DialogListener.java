package com.branerio.sdk.facesign.listener;

/**
 * Buttons of an SDK dialog. Screens name them in three ways ({confirm, cancel}, {confirm, reject,
 * dismiss}, {positive, negative}); the dialog fires both names of a pair.
 */
public abstract class DialogListener {
    /**
     * Every method is empty by default, so a screen overrides only the buttons it uses.
     */
    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void onReject() {
    }

    public void onDismiss() {
    }

    public void onPositive() {
    }

    public void onNegative() {
    }
}
