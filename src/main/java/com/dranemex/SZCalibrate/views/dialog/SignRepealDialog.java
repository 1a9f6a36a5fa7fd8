package com.dranemex.SZCalibrate.views.dialog;

import android.content.Context;

/**
 * Asks to confirm the revocation of the signature just placed.
 */
public class SignRepealDialog extends ConfirmDialog {

    public SignRepealDialog(Context context) {
        super(context, "确定撤销签名吗？", "取消", "确定");
    }

    public void setSureListener(OnClickSureListener listener) {
        // The dialog closes before the listener runs. Each call replaces the click handler, so
        // only the last listener fires.
        mSure.setOnClickListener(v -> {
            dismiss();
            listener.sureOnClick();
        });
    }
}
