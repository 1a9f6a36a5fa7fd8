/*
 * Runs a two-step PIN entry and then drives one certificate request. The first screen has no
 * pinCode extra. When its PIN is complete it starts a second copy of itself that carries that PIN,
 * and the second copy checks the re-typed PIN against it. On a match it asks for file permissions
 * and hands the PIN to CertWriter, whose onComplete passes a uuid into dispatchCert; dispatchCert
 * picks a request from the isReset, certType and actionType extras. Results routed through
 * finishWithResult are reported to EventReporter and post PinDoneEvent, which both registered
 * copies receive and finish on.
 */
package com.branerio.sdk.facesign.pin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.base.BaseActivity;
import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.LogModule;
import com.branerio.sdk.facesign.cert.CertGenerator;
import com.branerio.sdk.facesign.dialog.DialogListener;
import com.branerio.sdk.facesign.api.CertRequest;
import com.branerio.sdk.facesign.api.LogUtil;
import com.branerio.sdk.facesign.model.GdcaCertModel;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.AppPermissionUtil;
import com.branerio.sdk.facesign.utils.AppSettingsOpener;
import com.branerio.sdk.facesign.utils.CertWriter;
import com.branerio.sdk.facesign.utils.KeyboardBinder;
import com.branerio.sdk.facesign.utils.StringUtils;
import com.branerio.sdk.facesign.view.MyKeyboardView;
import com.branerio.sdk.facesign.view.PinInputView;
import com.google.gson.Gson;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its whole configuration in its launch Intent and re-reads the extras where
 * needed, so a retry or the second PIN screen sees the same values as the first.
 */
public class PinSettingActivity extends BaseActivity {
    /**
     * These action values are matched with equals against the actionType extra; for certType 1,
     * dispatchCert tests only ACTION_CREATE_CERT and ACTION_KEY_RECOVERY.
     */
    public static final String ACTION_RENEWAL_CERT = "sm2DoubleCertAction_renewalCert";
    public static final String ACTION_KEY_RECOVERY = "sm2DoubleCertAction_keyRecovry";
    public static final String ACTION_CREATE_CERT = "sm2DoubleCertAction_createCert";
    /**
     * Holds the digits typed so far; its builder is read again later as the PIN handed to
     * CertGenerator, so on the confirming screen it equals the pinCode extra.
     */
    private PinInputView pinInput;
    private MyKeyboardView keyboardView;
    /**
     * Created in onCreate and used only after the PIN is confirmed and permissions are granted;
     * its callback is what moves the flow into dispatchCert.
     */
    private CertWriter certWriter;

    /**
     * 启动页面
     *
     * @param pinCode  pin码
     * @param certType 证书类型
     * @param isReset  是否为重置pin码
     */
    public static void start(Context context, String pinCode, int certType, String keyType, boolean isReset, String actionType) {
        // This overload has no cycle, so that extra is written as null.
        start(context, pinCode, certType, keyType, isReset, actionType, null);
    }

    /**
     * Delegates with a null encryptCertSerial, so that extra is left out of the Intent.
     */
    public static void start(Context context, String pinCode, int certType, String keyType, boolean isReset, String actionType, String cycle) {
        start(context, pinCode, certType, keyType, isReset, actionType, null, cycle);
    }

    /**
     * 启动页面
     *
     * @param context
     * @param pinCode          pin码
     * @param certType         证书类型
     * @param isReset          是否为重置pin码
     * @param actionType       操作类型
     * @param encryptCertSerial 加密证书序列号
     */
    public static void start(Context context, String pinCode, int certType, String keyType, boolean isReset, String actionType,String encryptCertSerial, String cycle) {
        // Example: start(ctx, null, 1, kt, false, ACTION_KEY_RECOVERY, "sn", c) opens the first
        // PIN screen, and the serial travels on to recoverCert through the extras.
        Intent starter = new Intent(context, PinSettingActivity.class);
        starter.putExtra("pinCode", pinCode);
        starter.putExtra("certType", certType);
        starter.putExtra("keyType", keyType);
        starter.putExtra("isReset", isReset);
        // A null actionType is simply not stored; getStringExtra then returns null, which
        // dispatchCert treats as neither create nor recovery.
        if (actionType != null){
            starter.putExtra("actionType", actionType);
        }
        if (encryptCertSerial != null) {
            starter.putExtra("encryptCertSerial", encryptCertSerial);
        }
        // Unlike the two extras above, cycle is always written, even when it is null.
        starter.putExtra("cycle",cycle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdca_pin_activity_setting);
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();

        // Read once and made final so the anonymous CertWriter callback below can capture it.
        final String cycle = getIntent().getStringExtra("cycle");

        certWriter = new CertWriter(new CertWriter.CertWriterCallback() {
            @Override
            public void onComplete(String uuid, String signCertBase64) {
                // An empty uuid stops the flow here: the loading indicator is closed and an error
                // message shown, and no request is sent.
                if (StringUtils.isEmpty(uuid)) {
                    dismissLoading();
                    showMessage(context, getString(R.string.gdca_tip_certificate_create_error), getString(R.string.gdca_main_button_ok));
                    return;
                }

                // The second value from the writer is passed on as certSN to every request method.
                dispatchCert(uuid, signCertBase64, cycle);
            }

            @Override
            public void onFailed(String err) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps a destroyed screen from receiving later PinDoneEvent posts.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for every posted PinDoneEvent, so both the first and the confirming
     * PIN screens close together when a result is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(PinDoneEvent pinDoneEvent) {
        finish();
    }

    /**
     * 调度证书流程
     */
    private void dispatchCert(final String uuid, final String certSN, final String cycle) {
        // 是否为重置pin码
        boolean isReset = getIntent().getBooleanExtra("isReset", false);
        // Branch order: isReset wins over certType. Example: isReset=true with certType=2 goes to
        // resetCert, not renewCert.
        if (isReset) {
            // 重置pin码
            resetCert(uuid, certSN, cycle);
        } else {
            // A missing certType extra reads as 0, which selects the signature path.
            int certType = getIntent().getIntExtra("certType", 0);
            if (certType == 0) {
                // 签名证书
                generateCert(uuid, certSN, cycle);
            } else if (certType == 1) {
                // For certType 1 the action decides: create or recovery; any other or absent
                // action only closes the loading indicator. certType values other than 0, 1 and 2
                // send no request.
                String actionType = getIntent().getStringExtra("actionType");
                if (null != actionType && actionType.equals(ACTION_CREATE_CERT)) {
                    createCert(certType, uuid, certSN, cycle);
                } else if (null != actionType && actionType.equals(ACTION_KEY_RECOVERY)) {
                    recoverCert(certType, uuid, certSN, cycle);
                } else {
                    dismissLoading();
                }

            } else if (certType == 2) {
                // 续期证书
                renewCert(uuid, certSN, cycle);
            }

        }
    }

    /**
     * Requests the certificate, parses the reply into GdcaCertModel, saves it by the returned
     * uuid, then generates local cert material with the PIN currently in pinInput.
     */
    private void createCert(final int certType, final String uuid, final String certSN, final String cycle) {
        try {
            // onBefore shows the loading indicator before the request is sent.
            CertRequest.requestCert(context, certType, uuid, certSN, cycle, new RequestCallBack() {

                @Override
                public void onBefore() {
                    showLoading(context);
                }

                @Override
                public void onSuccess(final ResponseContent content) throws JSONException {
                    if (content.isSuccess()) {
                        // The uuid declared here comes from the response and shadows the method
                        // parameter; only the parameter is used by the retry below.
                        GdcaCertModel gdcaCertModel = new Gson().fromJson(content.getContent(), GdcaCertModel.class);
                        String uuid = gdcaCertModel.getUuid();
                        // If saving by uuid fails, generation is skipped and the CERT_NOT_EXIST
                        // code is reported instead.
                        boolean writeResult = CertWriter.saveCert(context, uuid);
                        if (writeResult) {
                            CertGenerator.generate(context, pinInput.getBuilder().toString(), gdcaCertModel, new GdcaResultListener() {
                                @Override
                                public void onResultSuccess(String data) {
                                    // Success reports event 1 with the server's own code and
                                    // message, not the generator's data.
                                    finishWithResult(1, content.getCode(), content.getMessage());
                                }

                                @Override
                                public void onResultError(final int errCode, String errMsg) {
                                    // A generator error is reported with OTHER_ERROR and a fixed
                                    // text, whatever errCode and errMsg it gave.
                                    finishWithResult(10004, ErrorCode.OTHER_ERROR.getErrorCode(), "生成证书失败");
                                }

                            });
                        } else {
                            finishWithResult(10004, ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                        }

                    } else {
                        finishWithResult(10004, content.getCode(), content.getMessage());
                    }
                }

                @Override
                public void onError(int errCode, Call call, Exception e) {
                    finishWithResult(10004, errCode, e.getMessage());
                }

                @Override
                public void onFail(int errCode, String err) {
                    finishWithResult(10004, errCode, err);
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onTimeout(final boolean needRetry, String errMsg) {
                    //超时记录日志
                    LogUtil.log(context, LogModule.CERT.toString(), ErrorCode.CREATE_CERT_TIMEOUT_ERROR.getMsg());
                    // Offers cancel or retry; the retry button only acts when the timeout said
                    // needRetry.
                    try {
                        showConfirmDialog(null, context.getResources().getString(R.string.gdca_timeout_msg), "", context.getResources().getString(R.string.gdca_button_cancel),
                                context.getResources().getString(R.string.gdca_retry), new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (needRetry) {
                                            // Retry repeats this same request with the original
                                            // arguments, so its callbacks and loading indicator
                                            // run again.
                                            createCert(certType, uuid, certSN, cycle);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the request is reported as OTHER_ERROR, which also
            // closes both screens.
            e.printStackTrace();
            finishWithResult(10004, ErrorCode.OTHER_ERROR.getErrorCode(), ErrorCode.OTHER_ERROR.getMsg());
        }
    }


    /**
     * Same flow as createCert, but the request also carries the encryptCertSerial extra; a
     * generator error reports a recovery-failed text instead.
     */
    public void recoverCert(final int certType, final String uuid, final String certSN, final String cycle) {
        try {
            // Null when the launcher passed no serial, since start only stores a non-null one.
            String encryptCertSerial = getIntent().getStringExtra("encryptCertSerial");
            CertRequest.requestCertWithSerial(context, certType, uuid, certSN, encryptCertSerial, cycle, new RequestCallBack() {
                @Override
                public void onBefore() {
                    showLoading(context);
                }

                @Override
                public void onSuccess(final ResponseContent content) throws JSONException {
                    if (content.isSuccess()) {
                        GdcaCertModel gdcaCertModel = new Gson().fromJson(content.getContent(), GdcaCertModel.class);
                        String uuid = gdcaCertModel.getUuid();
                        boolean writeResult = CertWriter.saveCert(context, uuid);
                        if (writeResult) {
                            CertGenerator.generate(context, pinInput.getBuilder().toString(), gdcaCertModel, new GdcaResultListener() {
                                @Override
                                public void onResultSuccess(String data) {
                                    finishWithResult(1, content.getCode(), content.getMessage());
                                }

                                @Override
                                public void onResultError(final int errCode, String errMsg) {
                                    finishWithResult(10004, ErrorCode.OTHER_ERROR.getErrorCode(), "恢复证书失败");
                                }

                            });
                        } else {
                            finishWithResult(10004, ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                        }

                    } else {
                        finishWithResult(10004, content.getCode(), content.getMessage());
                    }
                }

                @Override
                public void onError(int errCode, Call call, Exception e) {
                    finishWithResult(10004, errCode, e.getMessage());
                }

                @Override
                public void onFail(int errCode, String err) {
                    finishWithResult(10004, errCode, err);
                }

                @Override
                public void onAfter() {

                }

                @Override
                public void onTimeout(final boolean needRetry, String errMsg) {
                    //超时记录日志
                    LogUtil.log(context, LogModule.CERT.toString(), ErrorCode.CREATE_CERT_TIMEOUT_ERROR.getMsg());
                    try {
                        showConfirmDialog(null, context.getResources().getString(R.string.gdca_timeout_msg), "", context.getResources().getString(R.string.gdca_button_cancel),
                                context.getResources().getString(R.string.gdca_retry), new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (needRetry) {
                                            recoverCert(certType, uuid, certSN, cycle);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            finishWithResult(10004, ErrorCode.OTHER_ERROR.getErrorCode(), ErrorCode.OTHER_ERROR.getMsg());
        }
    }

    /**
     * 证书续期
     */
    private void renewCert(final String uuid, final String certSN, final String cycle) {
        try {
            // Sends a renewal for the given uuid and certSN; cycle is not part of this request and
            // is kept only for the retry.
            CertRequest.requestRenew(context, uuid, "GDCA_Could_Sign", certSN, new RequestCallBack() {
                @Override
                public void onBefore() {
                    showLoading(context);
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    if (content.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(content.getContent());
                            // The reply content must be a JSON object; a uuid key is required
                            // before anything is saved or reported.
                            if (jsonObject.opt("uuid") != null) {
                                String uuid = jsonObject.opt("uuid").toString();
                                // Renewal saves with saveCert, while resetCert and generateCert
                                // save with saveCertByKey.
                                boolean writeResult = CertWriter.saveCert(context, uuid);
                                if (writeResult) {
                                    finishWithResult(1, content.getCode(), content.getMessage());
                                } else {
                                    finishWithResult(10004, ErrorCode.CERT_WRITE_ERROT.getErrorCode(), ErrorCode.CERT_WRITE_ERROT.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or saving is reported as OTHER_ERROR
                            // carrying the exception message.
                            finishWithResult(10004, ErrorCode.OTHER_ERROR.getErrorCode(), e.getMessage());
                        }

                    } else {
                        finishWithResult(10004, content.getCode(), content.getMessage());
                    }
                }

                @Override
                public void onError(int errCode, Call call, Exception e) {
                    finishWithResult(10004, errCode, e.getMessage());
                }

                @Override
                public void onFail(int errCode, String err) {
                    finishWithResult(10004, errCode, err);
                }

                @Override
                public void onAfter() {
                    // Closes the loading indicator after the request ends, on every outcome.
                    dismissLoading();
                }

                @Override
                public void onTimeout(final boolean needRetry, String errMsg) {
                    //超时记录日志
                    LogUtil.log(context, LogModule.CERT.toString(), ErrorCode.CREATE_CERT_TIMEOUT_ERROR.getMsg());
                    try {
                        showConfirmDialog(null, context.getResources().getString(R.string.gdca_timeout_msg), "", context.getResources().getString(R.string.gdca_button_cancel),
                                context.getResources().getString(R.string.gdca_retry), new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (needRetry) {
                                            // Retry re-enters dispatchCert, which re-reads the
                                            // intent extras and picks the branch again rather than
                                            // calling renewCert directly.
                                            dispatchCert(uuid, certSN, cycle);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 签发证书
     */
    private void issueCert(final String uuid, final String certSN, final String cycle) {
        try {
            // Mirrors renewCert step by step, but sends requestCreate instead of requestRenew.
            CertRequest.requestCreate(context, uuid, "GDCA_Could_Sign", certSN, new RequestCallBack() {
                @Override
                public void onBefore() {
                    showLoading(context);
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    if (content.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(content.getContent());
                            if (jsonObject.opt("uuid") != null) {
                                String uuid = jsonObject.opt("uuid").toString();
                                boolean writeResult = CertWriter.saveCert(context, uuid);
                                if (writeResult) {
                                    finishWithResult(1, content.getCode(), content.getMessage());
                                } else {
                                    finishWithResult(10004, ErrorCode.CERT_WRITE_ERROT.getErrorCode(), ErrorCode.CERT_WRITE_ERROT.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            finishWithResult(10004, ErrorCode.OTHER_ERROR.getErrorCode(), e.getMessage());
                        }
                    } else {
                        finishWithResult(10004, content.getCode(), content.getMessage());
                    }
                }

                @Override
                public void onError(int errCode, Call call, Exception e) {
                    finishWithResult(10004, errCode, e.getMessage());
                }

                @Override
                public void onFail(int errCode, String err) {
                    finishWithResult(10004, errCode, err);
                }

                @Override
                public void onAfter() {
                    dismissLoading();
                }

                @Override
                public void onTimeout(final boolean needRetry, String errMsg) {
                    //超时记录日志
                    LogUtil.log(context, LogModule.CERT.toString(), ErrorCode.CREATE_CERT_TIMEOUT_ERROR.getMsg());
                    try {
                        showConfirmDialog(null, context.getResources().getString(R.string.gdca_timeout_msg), "", context.getResources().getString(R.string.gdca_button_cancel),
                                context.getResources().getString(R.string.gdca_retry), new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (needRetry) {
                                            dispatchCert(uuid, certSN, cycle);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置pin码证书
     */
    private void resetCert(final String uuid, final String certSN, final String cycle) {
        try {
            String keyType = getIntent().getStringExtra("keyType");
            // Sends only the uuid and the keyType extra; certSN and cycle are kept only for the
            // retry path.
            CertRequest.requestReset(context, uuid, keyType, new RequestCallBack() {
                @Override
                public void onBefore() {
                    showLoading(context);
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    if (content.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(content.getContent());
                            if (jsonObject.opt("uuid") != null) {
                                String uuid = jsonObject.opt("uuid").toString();
                                // Saving uses saveCertByKey with the uuid from the response; a
                                // false result reports CERT_WRITE_ERROT.
                                boolean writeResult = CertWriter.saveCertByKey(context, uuid);
                                if (writeResult) {
                                    finishWithResult(1, content.getCode(), content.getMessage());
                                } else {
                                    finishWithResult(10004, ErrorCode.CERT_WRITE_ERROT.getErrorCode(), ErrorCode.CERT_WRITE_ERROT.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            finishWithResult(10004, ErrorCode.OTHER_ERROR.getErrorCode(), e.getMessage());
                        }

                    } else {
                        finishWithResult(10004, content.getCode(), content.getMessage());
                    }
                }

                @Override
                public void onError(int errCode, Call call, Exception e) {
                    finishWithResult(10004, errCode, e.getMessage());
                }

                @Override
                public void onFail(int errCode, String err) {
                    finishWithResult(10004, errCode, err);
                }

                @Override
                public void onAfter() {
                    dismissLoading();
                }

                @Override
                public void onTimeout(final boolean needRetry, String errMsg) {
                    //超时记录日志
                    LogUtil.log(context, LogModule.CERT.toString(), ErrorCode.CREATE_CERT_TIMEOUT_ERROR.getMsg());
                    try {
                        showConfirmDialog(null, context.getResources().getString(R.string.gdca_timeout_msg), "", context.getResources().getString(R.string.gdca_button_cancel),
                                context.getResources().getString(R.string.gdca_retry), new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (needRetry) {
                                            // As in the other non-model paths, retry goes back
                                            // through dispatchCert, so the isReset extra routes it
                                            // here again.
                                            dispatchCert(uuid, certSN, cycle);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 签名证书的下载
     */
    private void generateCert(final String uuid, final String certSN, final String cycle) {
        try {
            String keyType = getIntent().getStringExtra("keyType");
            // Downloads the signature certificate for the uuid and keyType extra; the reply is
            // handled exactly as in resetCert.
            CertRequest.requestGenerate(context, uuid, keyType, new RequestCallBack() {
                @Override
                public void onBefore() {
                    showLoading(context);
                }

                @Override
                public void onSuccess(ResponseContent content) {
                    if (content.isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(content.getContent());
                            if (jsonObject.opt("uuid") != null) {
                                String uuid = jsonObject.opt("uuid").toString();
                                boolean writeResult = CertWriter.saveCertByKey(context, uuid);
                                if (writeResult) {
                                    finishWithResult(1, content.getCode(), content.getMessage());
                                } else {
                                    finishWithResult(10004, ErrorCode.CERT_WRITE_ERROT.getErrorCode(), ErrorCode.CERT_WRITE_ERROT.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            finishWithResult(10004, ErrorCode.OTHER_ERROR.getErrorCode(), e.getMessage());
                        }

                    } else {
                        finishWithResult(10004, content.getCode(), content.getMessage());
                    }
                }

                @Override
                public void onError(int errCode, Call call, Exception e) {
                    finishWithResult(10004, errCode, e.getMessage());
                }

                @Override
                public void onFail(int errCode, String err) {
                    finishWithResult(10004, errCode, err);
                }

                @Override
                public void onAfter() {
                    dismissLoading();
                }

                @Override
                public void onTimeout(final boolean needRetry, String errMsg) {
                    //超时记录日志
                    LogUtil.log(context, LogModule.CERT.toString(), ErrorCode.CREATE_CERT_TIMEOUT_ERROR.getMsg());
                    try {
                        showConfirmDialog(null, context.getResources().getString(R.string.gdca_timeout_msg), "", context.getResources().getString(R.string.gdca_button_cancel),
                                context.getResources().getString(R.string.gdca_retry), new DialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (needRetry) {
                                            dispatchCert(uuid, certSN, cycle);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single exit for reported results: event is 1 on success and 10004 on failure in the
     * calls above.
     */
    private void finishWithResult(int event, int errCode, String errMsg) {
        // Reporting happens before the post, so the result is recorded before either screen starts
        // to finish.
        EventReporter.getInstance().report(event, errCode, errMsg);
        // Posted to the default bus, so every registered PinSettingActivity receives it, including
        // this one.
        EventBus.getDefault().post(new PinDoneEvent());
    }

    public void doNext(View view) {
        // Requires at least six characters in the builder. Example: five digits show the length
        // tip and nothing is sent.
        if (pinInput.getBuilder().length() < 6) {
            showMessage(context, getString(R.string.gdca_tip_pin_length), getString(R.string.gdca_main_button_ok));
            return;
        }
        doNext(pinInput.getBuilder().toString());
    }

    /**
     * On the first screen it launches the confirming screen; on the confirming screen it checks
     * the match and starts certificate writing.
     */
    private void doNext(final String inputPinCode) {
        // A null pinCode marks the first of the two screens.
        String pinCode = getIntent().getStringExtra("pinCode");
        if (pinCode == null) {
            // Copies every extra onto the new screen, adding the typed PIN as pinCode; this screen
            // stays in the back stack until PinDoneEvent closes it.
            PinSettingActivity.start(context, inputPinCode, getIntent().getIntExtra("certType", 0), getIntent().getStringExtra("keyType"), getIntent().getBooleanExtra("isReset", false), getIntent().getStringExtra("actionType"), getIntent().getStringExtra("encryptCertSerial"), getIntent().getStringExtra("cycle"));
        } else {
            // Example: pinCode "123456" and input "123465" show the mismatch tip and stop; no
            // permission request or network call is made.
            if (!pinCode.equals(inputPinCode)) {
                showMessage(context, getString(R.string.gdca_tip_pin_check), getString(R.string.gdca_main_button_ok));
                return;
            }
            // 检验文件读写权限
            AppPermissionUtil.requestPermissions(context, AppPermissionUtil.PERMISSIONS, new AppPermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    // The loading indicator starts here and stays up until a request callback or
                    // the empty-uuid check closes it.
                    showLoading(PinSettingActivity.this);
                    // 用户拥有文件读写权限
                    certWriter.start(context, inputPinCode, getIntent().getIntExtra("certType", 0));
                }

                @Override
                public void onDenied() {
                    // 用户拒绝了文件读写权限
                    showConfirmDialog(context, getString(R.string.gdca_dialog_title), getString(R.string.gdca_tip_file_permisson)
                            , getString(R.string.gdca_button_cancel)
                            , getString(R.string.gdca_main_button_ok)
                            , new DialogListener() {
                                // Only opens the system settings; the PIN flow is not resumed from
                                // here.
                                @Override
                                public void onConfirm() {
                                    // 跳转到应用系统设置
                                    AppSettingsOpener.open(context);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });
        }
    }

    @Override
    public void initView() {
        // Tips read the pinCode extra, so the text depends on which of the two screens this is.
        initToolbar();
        initTips();
        keyboardView = (MyKeyboardView) findViewById(R.id.keyboard_view);
        pinInput = (PinInputView) findViewById(R.id.pinInput);
        // onFinish fires when the input is complete and advances without the button, calling the
        // same doNext as the button path but without its length check.
        pinInput.setListener(new PinInputView.PinInputListener() {
            @Override
            public void onChange(StringBuilder builder) {
            }

            @Override
            public void onFinish(StringBuilder builder) {
                doNext(builder.toString());
            }
        });

        // The binder is built only for the wiring it sets up between the custom keyboard and the
        // PIN input; the instance is not kept.
        new KeyboardBinder(this, pinInput, keyboardView);
    }

    private void initTips() {
        TextView tv = (TextView) findViewById(R.id.tv_tips);
        Button bt = (Button) findViewById(R.id.bt_next);
        // The next button is always hidden; its label is still set below for each step.
        bt.setVisibility(View.GONE);
        // No pinCode means the set-PIN prompt and a "next" label; otherwise the confirm prompt and
        // a "finish" label.
        String pinCode = getIntent().getStringExtra("pinCode");
        if (pinCode == null) {
            tv.setText(getString(R.string.gdca_tips_setting_pin));
            bt.setText(getString(R.string.gdca_text_next));
        } else {
            tv.setText(getString(R.string.gdca_tips_setting_pin_check));
            bt.setText(getString(R.string.gdca_text_finish));
        }
    }

    private void initToolbar() {
        // Both colours sit in one try, so a bad background colour string also skips setting the
        // title colour.
        try {
            findViewById(R.id.toolbar).setBackgroundColor((Color.parseColor(SdkManager.navBarColor)));
            ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor(SdkManager.navBarTitleColor));
        }catch (Exception e) {
            //设置颜色异常不影响后续操作
        }

        // The back arrow follows the same cancel rule as the system back key below.
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //输入第一次pin密码报用户取消事件,第二次输入忽略,不更改状态
                if (getIntent().getStringExtra("pinCode") == null) {
                    // Reports event 10003 with USER_CANCEL_CODE only here, not through
                    // finishWithResult, so no PinDoneEvent is posted and only this screen closes.
                    EventReporter.getInstance().report(10003,
                            ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                }
                finish();
            }
        });

    }

    /**
     * Leaving the confirming screen reports nothing and returns to the first screen, where the PIN
     * can be entered again.
     */
    @Override
    public void onBackPressed() {
        //输入第一次pin密码报用户取消事件,第二次输入忽略,不更改状态
        if (getIntent().getStringExtra("pinCode") == null) {
            EventReporter.getInstance().report(10003, ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
        }
        super.onBackPressed();
    }
}
