/*
 * Turns a scanned QR payload into the next screen. disposeRQCResult vibrates, parses the text as
 * JSON holding a url, guid and role id, and posts the guid to that url plus /getInitMessage. The
 * reply either opens ScanLoginActivity with a success flag or, for type "5", carries a message
 * that requestReportDetail sends, signed, to the base URL, with a second signed lookup in one
 * case. After storage and camera permissions are granted, doOpenFile clears old files and
 * downloads the report PDF, and toPdfActivity opens the signing screen and finishes the scanner.
 */
package com.dranemex.SZCalibrate.mvp.activity.rqc;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.zhouyou.http.utils.HttpLog;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.mvp.activity.scanlogin.ScanLoginActivity;
import com.dranemex.SZCalibrate.net.beans.CertScanBeans;
import com.dranemex.SZCalibrate.net.beans.RQCBeans;
import com.dranemex.SZCalibrate.net.beans.ScanSignBean;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.net.requestbean.GetPbSignReportDetailRequest;
import com.dranemex.SZCalibrate.net.requestbean.GetSignReportDetailRequest;
import com.dranemex.SZCalibrate.utils.LoginSp;
import com.dranemex.SZCalibrate.utils.MD5;
import com.dranemex.SZCalibrate.utils.OnPermissionListener;
import com.dranemex.SZCalibrate.utils.PermissionDialog;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;

import java.io.File;

public class RQCModel {

    private String TAG = this.getClass().getName();
    boolean isExist = false;

    public void disposeRQCResult(RQCActivity activity, String s, ZXingView zXingView) {

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A 200 ms vibration confirms every scan, even an empty one.
        vibrator.vibrate(200);

        // Empty text ends here without navigation, leaving the scanner open.
        if (!TextUtils.isEmpty(s)) {
            Gson gson = new Gson();
            RQCBeans rqcBeans;
            try {
                // Text that Gson cannot read as an object throws JsonSyntaxException, which opens
                // ScanLoginActivity with success false and closes the scanner.
                rqcBeans = gson.fromJson(s, RQCBeans.class);
            } catch (JsonSyntaxException e) {
                activity.startActivity(new Intent(activity, ScanLoginActivity.class).putExtra("success", false));
                activity.finish();
                return;
            }
            // The scanned url is the base for the next request; guid and role id are passed on
            // unchanged.
            backRequestScanData(rqcBeans.getUrl(), rqcBeans.getGuid(), rqcBeans.getRole_id(), activity);
        }
    }

    /**
     * 请求二维码的返回数据
     *
     * @param guid
     */
    private void backRequestScanData(String requestAPI, String guid, String role_id, RQCActivity mContext) {
        // Supplies the dialog that ProgressDialogCallBack shows during the request; the flags ask
        // it to show progress and not allow cancelling.
        IProgressDialog mProgressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog dialog = new ProgressDialog(mContext);
                dialog.setMessage("请稍候...");
                return dialog;
            }
        };

        // One intent serves every outcome below; each branch adds its own extras.
        Intent intent = new Intent(mContext, ScanLoginActivity.class);
        // Sends guid as a form parameter; the reply arrives as a raw string and is parsed in
        // onSuccess.
        EasyHttp
                .post(requestAPI + "/getInitMessage")
                .params("guid", guid)
                .execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {

                    @Override
                    public void onSuccess(String data) {
                        Gson gson = new Gson();
                        CertScanBeans bean = gson.fromJson(data, CertScanBeans.class);

                        // Only invokeCode 1 counts as success; any other code opens
                        // ScanLoginActivity with success false and closes the scanner.
                        if (bean.getInvokeCode() == 1) {
                            // Type "4" forwards the url, guid and role id with success true, then
                            // closes the scanner.
                            if (bean.getType().equals("4")) {
                                Bundle b = new Bundle();
                                b.putSerializable("bean", bean);
                                intent.putExtra("url", requestAPI);
                                intent.putExtra("guid", guid);
                                intent.putExtra("role_id", role_id);
                                intent.putExtra("success", true);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else if (bean.getType().equals("5")) {
                                requestReportDetail(bean.getMessage(), mContext);
                            }
                        } else {
                            intent.putExtra("success", false);
                            mContext.startActivity(intent);
                            mContext.finish();
                        }
                    }

                    @Override
                    public void onError(ApiException mE) {
                        super.onError(mE);
                        // On a failed request ScanLoginActivity opens with success false, but the
                        // scanner is not finished, so it stays beneath it.
                        intent.putExtra("success", false);
                        mContext.startActivity(intent);
                    }
                });
    }

    /**
     * A null message does nothing; otherwise the message is parsed as ScanSignBean and five of its
     * fields form the request.
     */
    public void requestReportDetail(String message, RQCActivity context) {
        if (message != null) {
            Gson g = new Gson();
            ScanSignBean responseObjBean = g.fromJson(message, ScanSignBean.class);
            // This string is both the posted body and the signature input, so both must come from
            // the same text.
            String json = new GetSignReportDetailRequest(responseObjBean.getBidProj_Guid(), responseObjBean.getUser_Guid(), responseObjBean.getSign_Record_Guid(),
                    responseObjBean.getSign_Report_ID(), responseObjBean.getFileType()).toString();

            IProgressDialog mProgressDialog = new IProgressDialog() {
                @Override
                public Dialog getDialog() {
                    ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("请稍候...");
                    return dialog;
                }
            };
            // The Sign header is the MD5 of the exact body followed by ComParamContact.MD5_SECRET;
            // changing either part alters the header.
            EasyHttp.
                    post(ComParamContact.getBaseUrl())
                    .headers(new HttpHeaders("Sign", MD5.encode(json + ComParamContact.MD5_SECRET)))
                    .upJson(json)
                    .execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {
                        @Override
                        public void onSuccess(String response) {
                            Gson g = new Gson();
                            GetSignReportDetailResult listResult = g.fromJson(response, GetSignReportDetailResult.class);
                            // A second lookup runs only when the stored PT_ID is "4", the detail
                            // object exists and its sign result id is not "1"; otherwise a
                            // non-null detail goes straight to the permission step.
                            if (LoginSp.get(Constant.PT_ID).equals("4") && listResult.getResponse_Obj() != null && !listResult.getResponse_Obj().getSign_Result_Id().equals("1")) {
                                // Same fields as before without the file type, signed the same
                                // way.
                                String json2 = new GetPbSignReportDetailRequest(responseObjBean.getBidProj_Guid(), responseObjBean.getUser_Guid(), responseObjBean.getSign_Record_Guid(),
                                        responseObjBean.getSign_Report_ID()).toString();
                                EasyHttp.
                                        post(ComParamContact.getBaseUrl())
                                        .headers(new HttpHeaders("Sign", MD5.encode(json2 + ComParamContact.MD5_SECRET)))
                                        .upJson(json2)
                                        .execute(new ProgressDialogCallBack<String>(mProgressDialog, true, false) {
                                            @Override
                                            public void onSuccess(String response) {
                                                GetSignReportDetailResult newResBean = g.fromJson(response, GetSignReportDetailResult.class);
                                                if (newResBean.getResponse_Obj() != null && newResBean.getResponse_Obj().getSign_Location() != null) {
                                                    // The second reply's sign location overwrites the
                                                    // first one's, and the merged first result is what
                                                    // moves on.
                                                    listResult.getResponse_Obj().setSign_Location(newResBean.getResponse_Obj().getSign_Location());
                                                    requestPermission(context, listResult);
                                                } else {
                                                    // No location means a toast and no further step.
                                                    ToastUtils.getInstanc().showToast("签名位置信息为空");
                                                }
                                            }

                                            @Override
                                            public void onError(ApiException mE) {
                                                super.onError(mE);
                                                ToastUtils.getInstanc().showToast(mE.getMessage());
                                            }
                                        });
                            } else if (listResult.getResponse_Obj() != null) {
                                requestPermission(context, listResult);
                            } else {
                                // A null detail object stops the flow with the server's msg in a
                                // toast.
                                ToastUtils.getInstanc().showToast("报表详情异常: " + listResult.getMsg());
                            }
                        }

                        @Override
                        public void onError(ApiException mE) {
                            // Nothing beyond the base callback's handling happens here; the
                            // scanner stays open.
                            super.onError(mE);
                        }
                    });
        }
    }

    /**
     * Shows a dialog explaining why storage and camera access are needed; only a grant continues
     * to the download, and a denial ends the flow silently.
     */
    public void requestPermission(RQCActivity context, GetSignReportDetailResult bean) {
        //请求摄像机权限，读取sdcard权限
        PermissionDialog permissionDialog = new PermissionDialog(context, "相机权限以及文件存储权限用于人脸识别以及文件处理场景",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                doOpenFile(context, bean);
            }

            @Override
            public void onPermissionDenied() {

            }
        });
        permissionDialog.show();
    }

    private void doOpenFile(RQCActivity context, GetSignReportDetailResult bean) {
        //每次打开先删除文件，重新下载
        //授权码文件
        String driectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName();
        // The licence file under the app's external data directory is removed before each
        // download.
        String licPath = driectoryPath + "/iApp.lic";
        File lic = new File(licPath);
        if (lic.exists()) {
            lic.delete();
        }

        String sdcardPath = Constant.SDCARD_PATH;
        // This name matches saveName below, so this File points at the PDF that onComplete later
        // passes on.
        File file = new File(sdcardPath + "/szcalibrate.pdf");
        if (file.exists()) {
            file.delete();
        }

        //请求pdf文件，打开签名页面
        ProgressDialog dialog = new ProgressDialog(context);
        //dialog的形状
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //dialog的提示信息
        dialog.setMessage("正在下载...");

        //设置点击屏幕或点击返回键，是否取消该dialog
        dialog.setCancelable(false);
        //dialog以外区域是否可以点击，true：不拦截，false：拦截
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("下载文件");
        // Max 100 matches the percentage computed in update.
        dialog.setMax(100);
        //下载pdf文件
        EasyHttp.downLoad(bean.getResponse_Obj().getReport_Url())
                .savePath(sdcardPath)
                .saveName("szcalibrate.pdf")
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void onStart() {
                        // The dialog appears only once the download starts.
                        dialog.show();
                    }

                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                        ToastUtils.getInstanc().showToast(e.getMessage());
                        // A failed download shows the error and stops without leaving the scanner.
                        dialog.dismiss();
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Multiplying before dividing keeps precision with long arithmetic: 512000
                        // of 2048000 bytes gives 51200000 / 2048000 = 25.
                        int progress = (int) (bytesRead * 100 / contentLength);
                        HttpLog.e(progress + "% ");
                        dialog.setProgress(progress);
                        if (done) {
                            dialog.setMessage("下载完成");
                        }
                    }

                    @Override
                    public void onComplete(String path) {
                        dialog.dismiss();
                        toPdfActivity(file, context, bean);
                    }
                });
    }

    /**
     * Opens the signing screen with the PDF's file URI as data, plus the detail result and the
     * user's name, phone and ID number as extras, then finishes the scanner.
     */
    public void toPdfActivity(File file, RQCActivity context, GetSignReportDetailResult bean) {
        Uri uri;
        // 通过Uri的方式加载资源
        uri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // 跳转
        intent.setClassName(context, "com.dranemex.SZCalibrate.mvp.activity.SignActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putSerializable("bean", bean);
        b.putString("userName", UserUtils.getUserName());
        b.putString("phoneNum", UserUtils.getPhoneNum());
        b.putString("idNo", UserUtils.getUserCardNo());
        intent.putExtras(b);
        context.startActivity(intent);
        // Finishing here keeps the back button from returning to the scanner.
        context.finish();
    }
}
