/*
 * Performs the network calls behind the report page and hands parsed results to the presenter's
 * view, dropping them when the view is gone. The list request ends the refresh animation whatever
 * its outcome. The detail request may chain a second, MD5-signed request that adds the sign
 * location before the result is delivered. After the view accepts a detail, requestPermission,
 * doOpenFile and toPdfActivity run in that order: permissions, then a download of the report PDF
 * to a fixed file, then launch of the sign screen with that file and the user's details. logout
 * posts a signed request whose reply is ignored.
 */
package com.dranemex.SZCalibrate.mvp.fragment.certfragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.zhouyou.http.utils.HttpLog;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportListResult;
import com.dranemex.SZCalibrate.net.requestbean.GetPbSignReportDetailRequest;
import com.dranemex.SZCalibrate.net.requestbean.GetSignReportDetailRequest;
import com.dranemex.SZCalibrate.net.requestbean.GetSignReportListRequest;
import com.dranemex.SZCalibrate.net.requestbean.LogoutRequest;
import com.dranemex.SZCalibrate.utils.AppTools;
import com.dranemex.SZCalibrate.utils.LoginSp;
import com.dranemex.SZCalibrate.utils.MD5;
import com.dranemex.SZCalibrate.utils.OnPermissionListener;
import com.dranemex.SZCalibrate.utils.PermissionDialog;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;

import java.io.File;

public class CertModel {

    /**
     * Log tag: the fully qualified class name.
     */
    private String TAG = getClass().getName();

    boolean isExist = false;

    /**
     * Sends the list request for the stored card number and phone, with "-1" as the third
     * argument, and delivers the parsed result to the view.
     */
    public void requestReportList(Context context, CertPresenter presenter, RefreshLayout refreshLayout) {

        String json = new GetSignReportListRequest(UserUtils.getUserCardNo(), UserUtils.getPhoneNum(), "-1").toString();

        IProgressDialog mProgressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage("请稍候...");
                return dialog;
            }
        };

        AppTools.getPostRequest(json)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Stops the refresh animation before the view check, so it ends even when
                        // the view has gone.
                        refreshLayout.finishRefresh();
                        // A null view means the page has detached; the response is then dropped
                        // without being parsed.
                        if (presenter.getView() == null){
                            return;
                        }
                        GetSignReportListResult result = new Gson().fromJson(response, GetSignReportListResult.class);
                        presenter.getView().onGetReportList(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Fetches report details for the given identifiers and delivers them through
     * onGetReportDetail, sometimes only after a second request. A failure of either request just
     * shows a toast.
     */
    public void requestReportDetail(String bidproj_Guid, String user_Guid, String sign_Record_Guid, String report_Guid, String file_Type, Context context, CertPresenter presenter) {
        String json = new GetSignReportDetailRequest(bidproj_Guid, user_Guid, sign_Record_Guid, report_Guid, file_Type).toString();

        IProgressDialog mProgressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage("请稍候...");
                return dialog;
            }
        };

        AppTools.getPostRequest(json)
                .execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {
                    @Override
                    public void onSuccess(String response) {
                        if (presenter.getView() == null){
                            return;
                        }
                        GetSignReportDetailResult listResult = new Gson().fromJson(response, GetSignReportDetailResult.class);
                        // The first result is delivered as it is when PT_ID is not "4", when it
                        // has no response object, or when its sign result id is "1". For example,
                        // PT_ID "4" with sign result id "0" falls to the else branch and fetches
                        // the sign location first.
                        if (!LoginSp.get(Constant.PT_ID).equals("4") || listResult.getResponse_Obj() == null || listResult.getResponse_Obj().getSign_Result_Id().equals("1")){
                            presenter.getView().onGetReportDetail(listResult);
                        } else {
                            //评标还需要再次请求盖章位置信息
                            String newjson = new GetPbSignReportDetailRequest(bidproj_Guid, user_Guid, sign_Record_Guid, report_Guid).toString();

                            // The second request is posted by hand with a Sign header: the MD5 of
                            // the request JSON followed by MD5_SECRET.
                            PostRequest baseRequest = EasyHttp.post(ComParamContact.getBaseUrl());
                            String md5 = newjson + ComParamContact.MD5_SECRET;
                            String md5String = MD5.encode(md5);
                            baseRequest.headers(new HttpHeaders("Sign", md5String));
                            baseRequest.upJson(newjson).execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {
                                @Override
                                public void onSuccess(String response) {
                                    if (presenter.getView() == null){
                                        return;
                                    }
                                    GetSignReportDetailResult result = new Gson().fromJson(response, GetSignReportDetailResult.class);
                                    // The literal comes first, so a null success flag counts as a
                                    // failure.
                                    if ("true".equals(result.getIs_Success())) {
                                        // Without a sign location the first result is never
                                        // delivered, so nothing opens for this report.
                                        if (result.getResponse_Obj() == null || result.getResponse_Obj().getSign_Location() == null){
                                            ToastUtils.getInstanc().showToast("签名位置信息为空");
                                            return;
                                        }
                                        // Only the sign location is taken from the second
                                        // response; everything else that is delivered comes from
                                        // the first.
                                        listResult.getResponse_Obj().setSign_Location(result.getResponse_Obj().getSign_Location());
                                        presenter.getView().onGetReportDetail(listResult);
                                    }  else {
                                        ToastUtils.getInstanc().showToast("报表详情异常: "+ result.getMsg());
                                    }

                                }

                                @Override
                                public void onError(ApiException e) {
                                    super.onError(e);
                                    ToastUtils.getInstanc().showToast(e.getMessage());
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors from the first request show the exception message as a toast, and
                        // the view is not called.
                        super.onError(e);
                        ToastUtils.getInstanc().showToast(e.getMessage());
                    }
                });
    }

    /**
     * Asks for storage and camera permissions. Only a grant continues to the download; a denial
     * leaves the page as it was.
     */
    public void requestPermission(BaseActivity context, GetSignReportDetailResult result) {
        new PermissionDialog(context, "设备信息以及文件存储权限用于使用手机证书功能",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                doOpenFile(context, result);
            }

            @Override
            public void onPermissionDenied() {

            }
        }).show();
    }

    private void doOpenFile(Context context, GetSignReportDetailResult result) {

        String basePath = context.getExternalFilesDir("").getAbsolutePath();
        // Strips every "files" from the path to reach the app's folder. For example,
        // "/storage/emulated/0/Android/data/pkg/files" becomes
        // "/storage/emulated/0/Android/data/pkg/", and licPath then ends in "iApp.lic" there.
        String appFolder = basePath.replace("files", "");
        String licPath = appFolder + "iApp.lic";

        Log.e(TAG, "doOpenFile: " + licPath);

        // Any existing iApp.lic is removed before each download.
        File file = new File(licPath);
        if (file.exists()){
            file.delete();
        }

        String savePath = Constant.SDCARD_PATH;
        File pdfFile = new File(savePath + "/szcalibrate.pdf");

        // The previous PDF is removed, so the file opened after onComplete is the one just
        // downloaded and not an earlier one.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("正在下载...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("下载文件");
        // The maximum matches the 0 to 100 percentages computed in update.
        mProgressDialog.setMax(100);

        EasyHttp.downLoad(result.getResponse_Obj().getReport_Url())
                .savePath(savePath)
                .saveName("szcalibrate.pdf")
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void onStart() {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                        ToastUtils.getInstanc().showToast(e.getMessage());
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Multiplies before dividing so the long arithmetic keeps the percentage;
                        // for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        int progress = (int) (bytesRead * 100 / contentLength);
                        HttpLog.e(progress + "% ");
                        mProgressDialog.setProgress(progress);
                        if (done) {
                            mProgressDialog.setMessage("下载完成");
                        }
                    }

                    @Override
                    public void onComplete(String path) {
                        mProgressDialog.dismiss();
                        // Opens pdfFile, which points to the same savePath and name that were
                        // given to the download.
                        toPdfActivity(pdfFile, context, result);
                    }
                });
    }

    //报表准备就绪，准备跳转
    public void toPdfActivity(File file, Context context, GetSignReportDetailResult result){

        // File.length() is also 0 when the file does not exist, so a missing or empty download
        // shows a toast and the sign screen is not started.
        if (file.length() == 0){
            ToastUtils.getInstanc().showToast("无效文件");
            return;
        }

        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClassName(context, "com.dranemex.SZCalibrate.mvp.activity.SignActivity");
        // NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The detail result travels serialized under "bean", with the user's name, phone and card
        // number beside it.
        bundle.putSerializable("bean", result);
        bundle.putString("userName", UserUtils.getUserName());
        bundle.putString("phoneNum", UserUtils.getPhoneNum());
        bundle.putString("idNo", UserUtils.getUserCardNo());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Posts the logout request for the stored phone, card number and push id, signed like the
     * second detail request. The reply is not read, and neither callback does more than the base
     * class.
     */
    public void logout(Context context){
        String loginOut = new LogoutRequest(UserUtils.getPhoneNum(), UserUtils.getUserCardNo(), UserUtils.getPushId()).toString();

        IProgressDialog mProgressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage("请稍候...");
                return dialog;
            }
        };

        PostRequest baseRequest = EasyHttp.post(ComParamContact.getBaseUrl());
        String md5 = loginOut + ComParamContact.MD5_SECRET;
        String md5String = MD5.encode(md5);
        baseRequest.headers(new HttpHeaders("Sign", md5String));
        baseRequest.upJson(loginOut).execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(String response) {
            }
        });
    }
}
