/*
 * Fetches the user's signature report list from the base URL with a signed JSON body and hands the
 * parsed GetSignReportListResult to the presenter's view. The body is the request object's
 * toString text, and the Sign header is the MD5 of that same text followed by
 * ComParamContact.MD5_SECRET, so both must come from one identical string. On error only the
 * callback's default handling runs; the view receives nothing.
 */
package com.dranemex.SZCalibrate.mvp.activity.signrecord;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;
import com.dranemex.SZCalibrate.net.requestbean.GetSignReportListRequest;
import com.dranemex.SZCalibrate.utils.MD5;
import com.dranemex.SZCalibrate.utils.UserUtils;

public class SignRecordModel {


    public void requestRecord(final Context mContext, final SignRecordPresenter signRecordPresenter) {
        // 设置基本入参
        GetSignReportListRequest request=new GetSignReportListRequest(UserUtils.getUserCardNo(), UserUtils.getPhoneNum(), "1");
        String cmd =request.toString();
        // Supplies a ProgressDialog on mContext that the callback shows while the request runs.
        IProgressDialog progressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog dialog = new ProgressDialog(mContext);
                dialog.setMessage("请稍候...");
                return dialog;
            }
        };

        PostRequest postRequest = EasyHttp.post(ComParamContact.getBaseUrl()).
                headers(new HttpHeaders("Sign", MD5.encode(cmd + ComParamContact.MD5_SECRET))).
                upJson(cmd);
        postRequest.execute(new ProgressDialogCallBack<String>(progressDialog, true, false) {
            @Override
            public void onSuccess(String s) {
                // Parsing is skipped when the view has detached, so a closed screen is not
                // updated.
                if (signRecordPresenter.getView() != null) {
                    Gson gson = new Gson();
                    GetSignReportListResult bean = gson.fromJson(s, GetSignReportListResult.class);
                    signRecordPresenter.getView().onGetReportList(bean);
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);

            }
        });
    }
}
