// Stand-in for RxEasyHttp's ProgressDialogCallBack: shows the dialog while the request runs.
package com.zhouyou.http.callback;

import android.app.Dialog;

import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    private final Dialog mDialog;
    private final boolean isShowProgress;

    /**
     * Only the dialog's cancelable flag is set here, so cancelling the dialog does not stop the
     * request, unlike RxEasyHttp, which disposes the request when the dialog is cancelled.
     */
    public ProgressDialogCallBack(IProgressDialog progressDialog, boolean isShowProgress, boolean isCancel) {
        this.isShowProgress = isShowProgress;
        mDialog = progressDialog == null ? null : progressDialog.getDialog();
        if (mDialog != null) {
            mDialog.setCancelable(isCancel);
        }
    }

    @Override
    public void onStart() {
        if (isShowProgress && mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }

    private void dismissProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
