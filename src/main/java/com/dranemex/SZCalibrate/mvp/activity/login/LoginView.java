/*
 * Callbacks LoginModel uses to deliver parsed server replies; each one receives the reply whatever
 * its Is_Success flag, and LoginActivity checks that flag.
 */
package com.dranemex.SZCalibrate.mvp.activity.login;

import com.dranemex.SZCalibrate.base.BaseView;
import com.dranemex.SZCalibrate.net.reposen.CheckLoginResult;
import com.dranemex.SZCalibrate.net.reposen.GetVerificationCodeResult;

public interface LoginView extends BaseView {
    void onGetVerificationSuccess(GetVerificationCodeResult response);

    void onCheckloginSuccess(CheckLoginResult response);
}
