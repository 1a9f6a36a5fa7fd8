/*
 * Forwards the activity's requests to LoginModel and passes itself along, so the model can reach
 * the view through getView() and skip delivery once it is null.
 */
package com.dranemex.SZCalibrate.mvp.activity.login;

import android.content.Context;

import com.dranemex.SZCalibrate.base.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginView> {

    private LoginModel mModel = new LoginModel();

    public void requestCode(String phoneNum) {
        mModel.requestCode(phoneNum, this);
    }

    public void login(String phoneNum, String area, String code,Context context) {
        mModel.login(phoneNum, area, code, this,context);
    }
}
