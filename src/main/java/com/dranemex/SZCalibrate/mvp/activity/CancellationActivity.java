/*
 * Lets a logged-in user cancel their account. The back control closes the screen, and the cancel
 * control opens a confirmation dialog. Confirming posts a request built from the stored phone
 * number and card number while a progress dialog is shown, then parses the JSON reply. Only a
 * reply whose success field equals the string "true" clears the stored user info and moves to the
 * login screen. Any other reply, an empty reply or a request error shows a toast and leaves the
 * screen open.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.base.BasePresenter;
import com.dranemex.SZCalibrate.mvp.activity.login.LoginActivity;
import com.dranemex.SZCalibrate.net.reposen.LogoutResult;
import com.dranemex.SZCalibrate.net.requestbean.CancelitationnRequest;
import com.dranemex.SZCalibrate.utils.AppTools;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;
import com.dranemex.SZCalibrate.views.dialog.LogoutDialog;

public class CancellationActivity extends BaseActivity {
    @BindView(R.id.tv_title_center)
    TextView title;

    @Override
    protected int getLayout() {
        return R.layout.activity_cancellation;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the cancellation request is sent directly from this screen.
        return null;
    }

    @Override
    protected void initData() {
        findViewById(R.id.rela_back).setOnClickListener(view -> finish());
        title.setText("注销账号");
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            showCancelDialog();
        });
    }

    private void showCancelDialog() {
        LogoutDialog dialog = new LogoutDialog(mContext);
        dialog.show();
        // Nothing is sent when the dialog is merely shown; the request starts only from the
        // dialog's logout listener.
        dialog.setOnLogoutListener(() -> {
            // The progress dialog is created on demand, when the callback asks for it through
            // getDialog.
            IProgressDialog magressDialog = new IProgressDialog() {
                @Override
                public Dialog getDialog() {
                    ProgressDialog progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage("请稍候...");

                    return progressDialog;
                }
            };
            // The request body is the string form of a request object carrying the stored phone
            // number and card number.
            AppTools.getPostRequest(new CancelitationnRequest(UserUtils.getPhoneNum(), UserUtils.getUserCardNo()).toString())
                    .execute(new ProgressDialogCallBack<String>(magressDialog, true, false) {
                        @Override
                        public void onSuccess(String result) {
                            if (result != null) {
                                LogoutResult logoutResult = new Gson().fromJson(result, LogoutResult.class);
                                // Calling equals on the literal means a null success field does
                                // not throw and falls through to the toast branch.
                                if ("true".equals(logoutResult.getIs_Success())) {
                                    // User info is removed before the login screen is started and
                                    // this screen finishes.
                                    UserUtils.removeUserInfo();
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                    finish();
                                } else {
                                    ToastUtils.getInstanc().showToast("注销返回异常" + result);
                                }
                            } else {
                                ToastUtils.getInstanc().showToast("注销返回异常");
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            // The base callback's error handling runs first, then a toast shows
                            // the exception message.
                            super.onError(e);
                            ToastUtils.getInstanc().showToast("注销异常" + e.getMessage());
                        }
                    });
        });
    }
}
