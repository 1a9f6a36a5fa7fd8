package com.dranemex.SZCalibrate.views.dialog;

import android.content.Context;

/**
 * Tells that the signed report was submitted; the listener runs when it closes.
 */
public class SignCompletedDialog extends ConfirmDialog {

    public interface OnDimissListener {
        void onDimiss();
    }

    public SignCompletedDialog(Context context) {
        // No cancel label, so only the confirm button shows.
        super(context, "签名完成", null, "确定");
        mSure.setOnClickListener(v -> dismiss());
    }

    public void setOnDimissListener(OnDimissListener listener) {
        // Runs on any close, by the button or by back, as it hangs on dismiss.
        setOnDismissListener(dialog -> listener.onDimiss());
    }
}
