package com.dranemex.SZCalibrate.views.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A short message in the middle of the screen that closes by itself after two seconds.
 */
public class ToastDialog extends ConfirmDialog {

    public ToastDialog(Context context) {
        // It has no button texts. setMsg supplies the message.
        super(context, "", null, null);
    }

    public ToastDialog build() {
        setCanceledOnTouchOutside(true);
        return this;
    }

    public ToastDialog setMsg(String msg) {
        mMsg.setText(msg);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The dialog closes 2000 ms after show. The isShowing check skips the call if a tap
        // outside, enabled by build, already dismissed it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, 2000);
    }
}
