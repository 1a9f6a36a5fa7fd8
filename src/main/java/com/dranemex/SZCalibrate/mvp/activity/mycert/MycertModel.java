/*
 * Fetches the user's certificate download records from the server and reads the local certificate
 * serial number. requestCertRecord posts a signed JSON body while a progress dialog is shown. It
 * then parses the reply and hands it to whatever view the presenter holds at that moment.
 */
package com.dranemex.SZCalibrate.mvp.activity.mycert;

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
import com.dranemex.SZCalibrate.net.reposen.GetCertdownloadRecordResult;
import com.dranemex.SZCalibrate.net.requestbean.GetCertdownloadRecordRequest;
import com.dranemex.SZCalibrate.utils.CFCAUtil;
import com.dranemex.SZCalibrate.utils.MD5;
import com.dranemex.SZCalibrate.utils.UserUtils;

public class MycertModel {
    public void requestCertRecord(Context context, MycertPresenter presenter) {
        GetCertdownloadRecordRequest request = new GetCertdownloadRecordRequest(UserUtils.getUserCardNo(), UserUtils.getPhoneNum());
        // The same string is both hashed into the Sign header and sent as the body, so the two
        // always match exactly.
        String toStr = request.toString();

        IProgressDialog dialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("请稍候...");
                return progressDialog;
            }
        };
        // The signature is the MD5 of the JSON body followed by a fixed app constant, sent in the
        // "Sign" header.
        PostRequest post = EasyHttp.post(ComParamContact.getBaseUrl()).headers(new HttpHeaders("Sign", MD5.encode(toStr + ComParamContact.MD5_SECRET)))
                .upJson(toStr);
        post.execute(new ProgressDialogCallBack<String>(dialog, true, false) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(String s) {
                // If the screen has detached before the reply arrives, the reply is dropped and
                // not parsed.
                if (presenter.getView() != null) {
                    GetCertdownloadRecordResult result = new Gson().fromJson(s, GetCertdownloadRecordResult.class);
                    presenter.getView().onGetCertdownRecord(result);
                }
            }
        });
    }

    public String getSerialNum(Context mContext) {
        // The certificate is looked up by the user's ID card number. When none is found, the empty
        // string stands in for the serial.
        if (CFCAUtil.getInstance().getCertByIdNo(UserUtils.getUserCardNo()) != null) {
            return CFCAUtil.getInstance().getCertByIdNo(UserUtils.getUserCardNo()).getSerialNumber();
        } else {
            return "";
        }
    }
}
