/*
 * Network side of login: builds request beans, posts their toString() form through
 * AppTools.getPostRequest, parses the replies with Gson and hands them to the presenter's view.
 * Both methods deliver a reply only while getView() is non-null. They deliver any parsed reply and
 * leave the success flag to the activity to check. Neither error handler calls the view.
 */
package com.dranemex.SZCalibrate.mvp.activity.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.dranemex.SZCalibrate.net.reposen.CheckLoginResult;
import com.dranemex.SZCalibrate.net.reposen.GetVerificationCodeResult;
import com.dranemex.SZCalibrate.net.requestbean.CheckLoginRequest;
import com.dranemex.SZCalibrate.net.requestbean.GetVerificationCodeRequest;
import com.dranemex.SZCalibrate.utils.AppTools;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;

public class LoginModel {
   public void requestCode(String phoneNum, final LoginPresenter presenter) {
      GetVerificationCodeRequest getVerificationCodeRequest = new GetVerificationCodeRequest();
      GetVerificationCodeRequest.RequestObjBean getRequest = new GetVerificationCodeRequest.RequestObjBean();
      getRequest.setMobile(phoneNum);
      getVerificationCodeRequest.setRequest_Obj(getRequest);
      // On error the stack trace is printed and the error shown; the view is not called.
      AppTools.getPostRequest(getVerificationCodeRequest.toString()).execute(String.class)
            .subscribe(new BaseSubscriber<String>() {

               @Override
               public void onError(ApiException e) {
                  e.printStackTrace();
                  ToastUtils.getInstanc().showToast(e.getMessage());
               }

               @Override
               public void onNext(String responseStr) {
                  super.onNext(responseStr);
                  // A null getView() means the view has detached, and the reply is dropped.
                  if (presenter.getView() != null) {
                     GetVerificationCodeResult response = new Gson()
                           .fromJson(responseStr, GetVerificationCodeResult.class);
                     presenter.getView().onGetVerificationSuccess(response);
                  }
               }

            });
   }

   public void login(String phoneNum, String area, String code, final LoginPresenter presenter,Context mContext) {
      // The request carries the phone number, area, code and stored push id.
      CheckLoginRequest request = new CheckLoginRequest(phoneNum, area, code, UserUtils.getPushId());
      String s = request.toString();
      // Supplies the progress dialog, with the message "请稍候...", that the callback uses while the
      // request runs.
      IProgressDialog iProgressDialog = new IProgressDialog() {

         @Override
         public Dialog getDialog() {
            ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("请稍候...");
            return progressDialog;
         }
      };
      AppTools.getPostRequest(s)
            .execute(new ProgressDialogCallBack<String>(iProgressDialog,true,false) {
               @Override
               public void onSuccess(String responseStr) {
                  if (presenter.getView() != null) {
                     CheckLoginResult response = new Gson()
                           .fromJson(responseStr, CheckLoginResult.class);
                     presenter.getView().onCheckloginSuccess(response);
                  }
               }

               @Override
               public void onError(ApiException e) {
                  // Leaves error handling to ProgressDialogCallBack, and the view is not notified.
                  super.onError(e);
               }
            });
   }
}
