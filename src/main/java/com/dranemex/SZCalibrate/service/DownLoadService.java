/*
 * Runs certificate work in the background when started with an Intent: it either renews an
 * existing certificate or creates a new one through SdkManager, using a voucher id carried in the
 * Intent. Each start command copies its extras into fields, and the asynchronous SDK callbacks
 * read those fields later. A successful download is followed by a certificate-info lookup, a local
 * save of the serial number, and one or two signed JSON posts to the records endpoint. Outcomes
 * reach the rest of the app only through the "startsign" and "refresh_cert_state" broadcasts and
 * toasts.
 */
package com.dranemex.SZCalibrate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;
import android.util.Log;

import com.branerio.sdk.facesign.GdcaCertResultListener;
import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.GdcaCertModel;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpHeaders;
import com.dranemex.SZCalibrate.application.ComParamContact;
import com.dranemex.SZCalibrate.application.MyApplication;
import com.dranemex.SZCalibrate.net.reposen.SaveCertApplyRecordRequest;
import com.dranemex.SZCalibrate.net.reposen.SaveCertdownloadRecordResult;
import com.dranemex.SZCalibrate.net.requestbean.SaveCertdownloadRecordRequest;
import com.dranemex.SZCalibrate.utils.MD5;
import com.dranemex.SZCalibrate.utils.ToastUtils;
import com.dranemex.SZCalibrate.utils.UserUtils;

/**
 * 证书下载
 */
public class DownLoadService extends Service {
    private String TAG = getClass().getName();
    /**
     * When true, a successful download also posts the apply record. Set from the "needSave" extra,
     * defaulting to false, and read only when the getCertInfo callback fires.
     */
    private boolean isNeedSave = false;
    /**
     * Voucher passed to every SdkManager call. Each start command replaces it, and it is null when
     * the Intent has no "voucherId" extra.
     */
    private String voucherId = "";
    /**
     * True chooses renewal over download in onStartCommand. Set from the "isNeedVerity" extra.
     */
    private boolean isNeedVerity = false;
    /**
     * Application context taken when the service object is constructed and passed to every SDK
     * call in place of this service.
     */
    private Context context = MyApplication.getAppContext();

    public DownLoadService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients have to start this service with the extras
        // read in onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system delivers a null Intent when it restarts a sticky service. There are no extras
        // then, so nothing is started and restart is declined.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // The extras are copied into fields before dispatch because the SDK callbacks run later
        // and read them from there.
        isNeedSave = intent.getBooleanExtra("needSave",false);
        voucherId = intent.getStringExtra("voucherId");
        isNeedVerity = intent.getBooleanExtra("isNeedVerity",false);
        if (isNeedVerity){
            //续期证书
            reNewCert();
        }else {
            Download();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Renews the certificate for voucherId. Success broadcasts "startsign" then
     * "refresh_cert_state"; failure broadcasts only "refresh_cert_state" and shows a toast, so
     * state listeners hear about both outcomes.
     */
    public void reNewCert(){
        SdkManager.getInstance().doRenewalCert(context, voucherId,  new GdcaResultListener() {
            @Override
            public void onResultSuccess(String json) {
                sendBroadcast(new Intent("startsign"));
                sendBroadcast(new Intent("refresh_cert_state"));
            }

            @Override
            public void onResultError(int code, String message) {
                sendBroadcast(new Intent("refresh_cert_state"));
                ToastUtils.getInstanc().showToast("续期失败");
            }
        });
    }

    /**
     * Creates the certificate from voucherId and then chains getCertInfo. Success sends only
     * "startsign", while failure sends "refresh_cert_state" plus a toast carrying the SDK message.
     */
    public void Download() {
        //通过凭证下载证书
        SdkManager.getInstance().createCert(context, voucherId, "1D", new GdcaResultListener() {
            @Override
            public void onResultSuccess(String json) {
                Log.e("--------------------", "onResultSuccess: 下载成功:" + json);
                sendBroadcast(new Intent("startsign"));
                //获取证书信息
                SdkManager.getInstance().getCertInfo(context, voucherId, new GdcaCertResultListener() {
                    @Override
                    public void onResultSuccess(GdcaCertModel gdcaCertModel) {
                        // The serial number is stored locally before either network post is
                        // issued.
                        UserUtils.saveCertSerialNum(gdcaCertModel.getCertSerialNumber());
                        //保存证书下载信息
                        saveDownLoadRecord(gdcaCertModel);
                        // The two posts are issued one after the other without waiting for each
                        // other. The download record is always sent; the apply record is sent only
                        // when the start command set needSave.
                        if (isNeedSave){//如果是申请证书则上传证书申请信息
                            saveRequestCertRecord(gdcaCertModel);
                        }

                    }

                    @Override
                    public void onResultError(int code, String message) {

                    }
                });



            }

            @Override
            public void onResultError(int code, String message) {
                Log.e("--------------------", "onResultError: 下载失败:" + message);
                sendBroadcast(new Intent("refresh_cert_state"));
                ToastUtils.getInstanc().showToast("下载失败: "+message);
            }
        });
    }

    /**
     * Posts the certificate's start and end dates with the user's phone number and card number.
     * The JSON body is the request object's toString, and both success and error responses are
     * ignored.
     */
    private void saveRequestCertRecord(GdcaCertModel gdcaCertModel) {
        SaveCertApplyRecordRequest requestCert = new SaveCertApplyRecordRequest(gdcaCertModel.getStartDate(),
                UserUtils.getPhoneNum(), UserUtils.getUserCardNo(),gdcaCertModel.getEndDate());
        String jsonContent = requestCert.toString();
        // The Sign header is the MD5 of the exact body string followed by
        // ComParamContact.MD5_SECRET. The same string must be hashed and sent with upJson, or the
        // header no longer matches the body.
        EasyHttp.post(ComParamContact.getRecordsUrl() + "/InternetKDB/API_DB/db/processdata")
                .headers(new HttpHeaders("Sign", MD5.encode(jsonContent+ComParamContact.MD5_SECRET)))
                .upJson(jsonContent)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String saveCertdownloadRecordResult) {

                      }
                });
    }

    private void saveDownLoadRecord(GdcaCertModel gdcaCertModel) {
        // Combines the user identity from UserUtils with the serial, validity bounds, issuer, type
        // and name from the SDK model, plus the current time as epoch milliseconds in decimal
        // text.
        SaveCertdownloadRecordRequest certdownloadRecordRequest = new SaveCertdownloadRecordRequest(UserUtils.getPhoneNum(),
                UserUtils.getUserCardNo(), gdcaCertModel.getCertSerialNumber(),
                gdcaCertModel.getCertNotBefore(), gdcaCertModel.getCertIssuerName(),
                gdcaCertModel.getCertNotAfter(), String.valueOf(System.currentTimeMillis()),
                gdcaCertModel.getCertType(), gdcaCertModel.getCertName());
        String jsonContent = certdownloadRecordRequest.toString();
        // Same endpoint and same signing scheme as saveRequestCertRecord; the parsed
        // SaveCertdownloadRecordResult is not read.
        EasyHttp.post(ComParamContact.getRecordsUrl() + "/InternetKDB/API_DB/db/processdata")
                .headers(new HttpHeaders("Sign", MD5.encode(jsonContent+ComParamContact.MD5_SECRET)))
                .upJson(jsonContent)
                .execute(new SimpleCallBack<SaveCertdownloadRecordResult>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(SaveCertdownloadRecordResult saveCertdownloadRecordResult) {

                      }
                });
    }
}
