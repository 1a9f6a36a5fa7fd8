/*
 * Sends the logout request for the stored user and hands the outcome to the presenter's view. The
 * body comes from LogoutRequest.toString over the phone number, card number and push id. It is
 * posted to the base URL with a Sign header, while a progress dialog is shown on the given
 * activity. A parsed reply or a built failure result goes to onLogout, unless the presenter no
 * longer has a view.
 */
package com.dranemex.SZCalibrate.mvp.fragment.personfragment;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.dranemex.SZCalibrate.net.reposen.LogoutResult;
import com.dranemex.SZCalibrate.net.requestbean.LogoutRequest;
import com.dranemex.SZCalibrate.utils.MD5;
import com.dranemex.SZCalibrate.utils.UserUtils;

public class PersonModel {

    public void logOut(FragmentActivity activity, PersonPresenter personPresenter) {
        String phoneNum = UserUtils.getPhoneNum();
        String cardNo = UserUtils.getUserCardNo();
        String pushId = UserUtils.getPushId();
        LogoutRequest logoutRequest = new LogoutRequest(phoneNum, cardNo, pushId);
        String json = logoutRequest.toString();
        // The dialog is only built when the callback asks for it, so it is tied to the activity
        // passed in.
        IProgressDialog iProgressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("请稍候...");
                return progressDialog;
            }
        };
        PostRequest post = EasyHttp.post(ComParamContact.getBaseUrl());
        // The request body is signed with MD5(body + secret)
        PostRequest signedPost = post.headers(new HttpHeaders("Sign", MD5.encode(json + ComParamContact.MD5_SECRET)));
        signedPost.upJson(json)
                .execute(new ProgressDialogCallBack<String>(iProgressDialog, true, false) {
                    @Override
                    public void onSuccess(String s) {
                        // If the view has detached, the reply is dropped and onLogout never runs,
                        // so no local logout happens for this call.
                        if (personPresenter.getView() == null)
                            return;
                        // The raw reply string is parsed with Gson into LogoutResult; its
                        // Is_Success field then decides whether a toast is shown.
                        LogoutResult logoutResult = new Gson().fromJson(s, LogoutResult.class);
                        personPresenter.getView().onLogout(logoutResult);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // An unreachable server still logs out locally: onLogout gets a failed
                        // result carrying the error message.
                        super.onError(e);
                        if (personPresenter.getView() == null)
                            return;
                        LogoutResult logoutResult = new LogoutResult();
                        logoutResult.setIs_Success("false");
                        logoutResult.setMessage(e.getMessage());
                        personPresenter.getView().onLogout(logoutResult);
                    }
                });
    }
}
