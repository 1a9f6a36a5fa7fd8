/*
 * Dialog with close and start-authentication controls: onCreate inflates dialog_auth, binds its
 * views, registers itself as the click listener and sizes the window through DialogUtils, and
 * onClick either dismisses or forwards to the OnClickSureListener.
 */
package com.dranemex.SZCalibrate.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranemex.SZCalibrate.R;

public class AuthDialog extends Dialog implements View.OnClickListener {
    ImageView mImgvClose;
    TextView mTvStartAuth;
    private TextView mTvName;
    TextView mTvIdNumber;
    private ImageView mImgvPicture;
    private OnClickSureListener mOnClickSureListener;

    /**
     * Must be set before the start control is tapped, because onClick calls the listener with no
     * null check.
     */
    public void setOnClickSureListener(OnClickSureListener onClickSureListener) {
        mOnClickSureListener = onClickSureListener;
    }

    private Context mContext;
    public AuthDialog(Context context) {
        // Uses the DialogStyle theme and keeps the context for the DialogUtils sizing in onCreate.
        super(context, R.style.DialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auth);
        mImgvPicture = findViewById(R.id.imgv_picture);
        mTvName = findViewById(R.id.tv_name);
        mTvIdNumber = findViewById(R.id.tv_id_number);
        mTvStartAuth = findViewById(R.id.tv_shart_auth);
        mImgvClose = findViewById(R.id.imgv_close);

        // Both clicks route to this dialog's onClick, which dispatches on the view ID.
        mTvStartAuth.setOnClickListener(this);
        mImgvClose.setOnClickListener(this);
        DialogUtils.setDialogWith(mContext, this, 307, 360, false, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgv_close:
                dismiss();
                break;
            case R.id.tv_shart_auth:
                // Start does not dismiss the dialog; closing it is left to the listener or the
                // caller.
                mOnClickSureListener.sureOnClick();
                break;

        }
    }
}
