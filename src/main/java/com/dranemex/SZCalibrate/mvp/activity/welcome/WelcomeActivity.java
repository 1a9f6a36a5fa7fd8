/*
 * Welcome screen: shows and logs a scan result returned by another activity, closes the auth
 * dialog on back or destroy, exits only on a second back press within mSecondBPTime ms, and passes
 * a token from onResultVerifyToken to startAuth.
 */
package com.dranemex.SZCalibrate.mvp.activity.welcome;

import android.content.Intent;
import android.view.KeyEvent;

import com.orhanobut.logger.Logger;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.net.reposen.GetVerifyTokenBeans;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.views.dialog.AuthDialog;

public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements WelcomeView {

    /**
     * Starts at 0, so the first back press always prompts, because the elapsed time is then the
     * whole clock value.
     */
    private long mFirstBPTime = 0;
    public int mSecondBPTime = 2000;
    private AuthDialog mAuthDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData() {
    }

    public void getVerifyToken() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2000 is read, and data must then be non-null.
        if(resultCode == 2000){
            String result = data.getStringExtra("qrc_result");
            ToastUtils.getInstanc().showToast(result);
            Logger.e(result);
        }
    }

    private void startAuth(String token) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAuthDialog!=null && mAuthDialog.isShowing()){
            mAuthDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key; when the dialog is showing,
        // super is skipped, so the press only closes it.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0){
            if(mAuthDialog!=null && mAuthDialog.isShowing()){
                mAuthDialog.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        long secondBPTime = System.currentTimeMillis();
        long mTime = secondBPTime - mFirstBPTime;
        // Example: presses at 10000 and 11500 differ by 1500, under 2000, so the activity exits; a
        // press at 12500 instead prompts and restarts the window.
        if (mTime < this.mSecondBPTime) {
            super.onBackPressed();
        } else {
            ToastUtils.getInstanc().showToast("再点击一次退出当前程序");
            mFirstBPTime = secondBPTime;
        }
    }

    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter();
    }

    @Override
    public void onResultVerifyToken(GetVerifyTokenBeans verifyTokenBeans) {
        String token = verifyTokenBeans.getToken();
        if(token!=null){
            startAuth(token);
            if(mAuthDialog!=null){
                mAuthDialog.dismiss();
            }
        }
    }

}
