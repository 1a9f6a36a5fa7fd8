/*
 * Performs the network work behind the scan-login screen with EasyHttp and hands parsed results
 * back through the presenter's view. backRequestScanData posts a guid to /getInitMessage and
 * delivers a CertScanBeans. scanResultHandle posts the login confirmation to /saveCaMessageResult
 * and delivers a CertSaveResultBean. requestPermission asks for storage and camera access and,
 * once granted, downloads a report PDF to a fixed file and opens it in SignActivity. Both response
 * callbacks check that the presenter still has a view before parsing, so a closed screen is left
 * alone, and request errors are shown as toasts.
 */
package com.dranemex.SZCalibrate.mvp.activity.scanlogin;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.subsciber.IProgressDialog;
import com.zhouyou.http.utils.HttpLog;
import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.base.BaseActivity;
import com.dranemex.SZCalibrate.net.beans.CertSaveResultBean;
import com.dranemex.SZCalibrate.net.beans.CertScanBeans;
import com.dranemex.SZCalibrate.net.reposen.GetSignReportDetailResult;
import com.dranemex.SZCalibrate.utils.OnPermissionListener;
import com.dranemex.SZCalibrate.utils.PermissionDialog;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;
import com.dranemex.SZCalibrate.views.alertview.AlertView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScanLoginModel {
    private AlertView alertView;
    private String result;

    /**
     * The endpoint path is appended with its own leading slash, so urlPrefix is expected without a
     * trailing one.
     */
    public void backRequestScanData(String urlPrefix, String guid, final ScanLoginPresenter scanLoginPresenter) {
        PostRequest postRequest = EasyHttp.post(urlPrefix + "/getInitMessage")
                .params("guid", guid);
        postRequest.execute(String.class).subscribe(new BaseSubscriber<String>() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                // The view gets no callback on error; the user sees only the toast with the
                // exception message.
                ToastUtils.getInstanc().showToast(e.getMessage());
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                // Parsing is skipped when the view has detached, so a finished activity is never
                // updated.
                if (scanLoginPresenter.getView() != null) {
                    Gson gson = new Gson();
                    // The body is fetched as a String and mapped to CertScanBeans with Gson here,
                    // not by EasyHttp.
                    CertScanBeans scanBeans = gson.fromJson(s, CertScanBeans.class);
                    scanLoginPresenter.getView().onRequestScanData(scanBeans);
                }
            }

        });
    }

    public void scanResultHandle(String message, String type, String url, String guid, Context context, String role_id, ScanLoginPresenter scanLoginPresenter) {
        // On this path the value field of the request is always an empty string.
        submitNet(url, guid, "", scanLoginPresenter, context, role_id);


    }

    //登录 提交
    private void submitNet(final String urlPrefix, String guid, String des3_result, final ScanLoginPresenter scanLoginPresenter, final Context context, String role_id) {
        // LinkedHashMap keeps insertion order, so the JSON always lists IDCardNo, then User_Name,
        // then Role_Id.
        Map<String, String> extMessage = new LinkedHashMap<>();
        extMessage.put("IDCardNo", UserUtils.getUserCardNo());
        extMessage.put("User_Name", UserUtils.getUserName());
        // String.valueOf turns a null role_id into the text "null" instead of dropping the key.
        extMessage.put("Role_Id", String.valueOf(role_id));
        String json = new Gson().toJson(extMessage);
        // Supplies a ProgressDialog built on the caller's context for ProgressDialogCallBack to
        // show while the request runs.
        IProgressDialog progressDialog = new IProgressDialog() {
            @Override
            public Dialog getDialog() {
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage("请稍候...");
                return dialog;
            }
        };
        PostRequest postRequest = EasyHttp.post(urlPrefix + "/saveCaMessageResult")
                .params("guid", guid)
                .params("value", des3_result)
                .params("status", "2")
                .params("extMessage", json);
        postRequest.execute(new ProgressDialogCallBack<String>(progressDialog, true, false) {
            @Override
            public void onSuccess(String s) {
                // Same detached-view guard as in backRequestScanData; the parsed result goes to
                // onSaveCertResult.
                if (scanLoginPresenter.getView() != null) {
                    Gson gson = new Gson();
                    CertSaveResultBean saveResult = gson.fromJson(s, CertSaveResultBean.class);
                    scanLoginPresenter.getView().onSaveCertResult(saveResult);
                }

            }

            @Override
            public void onError(ApiException e) {
                // super.onError runs first so the callback's own error handling happens before the
                // toast.
                super.onError(e);
                ToastUtils.getInstanc().showToast(e.getMessage());
            }
        });
    }

    //请求存储和摄像头权限，授权后下载并打开报告
    public void requestPermission(final BaseActivity context, final GetSignReportDetailResult result) {
        // All three permissions are asked for together; onPermissionDenied does nothing, so a
        // refusal leaves the user on the screen with no report.
        PermissionDialog dialog = new PermissionDialog(context, "设备信息以及文件存储权限用于使用手机证书功能",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                doOpenFile(context, result);
            }

            @Override
            public void onPermissionDenied() {

            }
        });
        dialog.show();
    }

    private void doOpenFile(Context context, GetSignReportDetailResult result) {
        // Every download goes to the same file, szcalibrate.pdf under Constant.SDCARD_PATH, so
        // each report replaces the previous one.
        String filePath = Constant.SDCARD_PATH;
        String filename = "szcalibrate.pdf";
        File f = new File(filePath + "/" + filename);
        // Any earlier copy is deleted first so the new download is written to a fresh file under
        // the same name.
        if (f.exists()) {
            f.delete();
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载...");
        progressDialog.setTitle("下载文件");
        // The maximum of 100 matches the percent computed in update.
        progressDialog.setMax(100);
        EasyHttp.downLoad(result.getResponse_Obj().getReport_Url())
                .savePath(filePath)
                .saveName(filename)
                .execute(new DownloadProgressCallBack<String>() {

                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Multiplying before dividing keeps the percent exact in integer math, and
                        // long arithmetic keeps large sizes from overflowing; for example 512000
                        // of 2048000 bytes gives 512000*100/2048000 = 25.
                        int progress = (int) (bytesRead * 100 / contentLength);
                        HttpLog.e(progress + "% ");

                        progressDialog.setProgress(progress);
                        if (done) {
                            progressDialog.setMessage("下载完成");
                        }
                    }

                    @Override
                    public void onComplete(String path) {
                        progressDialog.dismiss();
                        // The Uri comes from the file f prepared above, not from the path argument
                        // of this callback.
                        Uri uri = Uri.fromFile(f);
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // SignActivity is named by a string here, so the compiler cannot check it;
                        // moving or renaming that class must be matched in this line.
                        mIntent.setClassName(context, "com.dranemex.SZCalibrate.mvp.activity.SignActivity");
                        // FLAG_ACTIVITY_NEW_TASK lets this launch work from any Context, not only
                        // an Activity.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        // SignActivity receives the whole report result under the "bean" key.
                        bundle.putSerializable("bean", result);
                        mIntent.putExtras(bundle);
                        context.startActivity(mIntent);
                    }
                });
    }

}
