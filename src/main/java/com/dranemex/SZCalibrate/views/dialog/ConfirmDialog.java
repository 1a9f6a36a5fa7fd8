/*
 * Builds its layout in code: a centred message above a row holding the cancel button and then the
 * sure button, padded by 16 dp. Cancel closes the dialog by itself, while sure gets no click
 * action here, so subclasses attach one through the protected fields. A null label hides its
 * button.
 */
package com.dranemex.SZCalibrate.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of a message and one or two buttons, the base of the app's small dialogs.
 */
class ConfirmDialog extends Dialog {
    protected final TextView mMsg;
    protected final Button mSure;
    protected final Button mCancel;

    ConfirmDialog(Context context, String msg, String cancel, String sure) {
        super(context);
        // 16 dp converted to pixels; at density 2.0 this gives 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mMsg = new TextView(context);
        mMsg.setText(msg);
        mMsg.setTextSize(16);
        mMsg.setGravity(Gravity.CENTER);
        mMsg.setPadding(0, 0, 0, pad);
        root.addView(mMsg);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        mCancel = new Button(context);
        mCancel.setText(cancel);
        mCancel.setOnClickListener(v -> dismiss());
        // GONE rather than INVISIBLE, so a lone button is centred without an empty slot beside it.
        mCancel.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        buttons.addView(mCancel);
        mSure = new Button(context);
        mSure.setText(sure);
        mSure.setVisibility(sure == null ? View.GONE : View.VISIBLE);
        buttons.addView(mSure);
        root.addView(buttons);
        setContentView(root);
    }
}
