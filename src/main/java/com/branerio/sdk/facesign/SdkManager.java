/*
 * Serves as the single entry point of a certificate and face-verification signing SDK. init
 * configures the HTTP client, the native crypto library and the app credentials. checkLogin then
 * sets loggedIn and the PIN protocol, and most other flows refuse to run until that has happened.
 * Each public flow validates its input, writes the current voucher id into a static field and
 * hands off through nested asynchronous callbacks to CertManager, SignApi, HttpApi, VoucherApi and
 * the signer singletons, which report back only through listener methods carrying ErrorCode
 * values. Shared state lives in the singleton (loggedIn, protocolStatus, checkPinProtocol,
 * pinConfirmed, the cached PIN map) and in static fields such as voucherId and the QR parameter
 * keys, which each new flow overwrites.
 */
package com.branerio.sdk.facesign;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.c.a.b.b;
import com.c.a.j.a;
import com.branerio.sdk.facesign.calogin.CaLoginManager;
import com.branerio.sdk.facesign.calogin.CertGenerator;
import com.branerio.sdk.facesign.cert.CertManager;
import com.branerio.sdk.facesign.cert.CertRenewal;
import com.branerio.sdk.facesign.certification.AuthChannel;
import com.branerio.sdk.facesign.certification.CertificationManager;
import com.branerio.sdk.facesign.dialog.DialogListener;
import com.branerio.sdk.facesign.faceplus.FaceplusAuth;
import com.branerio.sdk.facesign.http.SignApi;
import com.branerio.sdk.facesign.http.VoucherApi;
import com.branerio.sdk.facesign.identity.GdcaIdentityCompareListener;
import com.branerio.sdk.facesign.identity.GdcaIdentityOcrListener;
import com.branerio.sdk.facesign.identity.IdentityVerifier;
import com.branerio.sdk.facesign.model.CaTaskData;
import com.branerio.sdk.facesign.model.CachePinInfo;
import com.branerio.sdk.facesign.model.GdcaCertModel;
import com.branerio.sdk.facesign.model.MutipleSignData;
import com.branerio.sdk.facesign.model.PersonAuthInfo;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.model.SignAsn1Pack;
import com.branerio.sdk.facesign.model.SignP7;
import com.branerio.sdk.facesign.model.SignSerial;
import com.branerio.sdk.facesign.pin.EventReporter;
import com.branerio.sdk.facesign.pin.PinProtocol;
import com.branerio.sdk.facesign.sign.hash.HashSigner;
import com.branerio.sdk.facesign.sign.serial.FaceCertSigner;
import com.branerio.sdk.facesign.sign.serial.SerialSigner;
import com.branerio.sdk.facesign.utils.CertWriter;
import com.branerio.sdk.facesign.utils.CryptoUtils;
import com.branerio.sdk.facesign.utils.DeviceUtils;
import com.branerio.sdk.facesign.utils.DialogHelper;
import com.branerio.sdk.facesign.utils.HttpApi;
import com.branerio.sdk.facesign.utils.JsonUtils;
import com.branerio.sdk.facesign.utils.ProgressHelper;
import com.branerio.sdk.facesign.utils.StringUtils;
import com.branerio.sdk.facesign.webank.WebankAuth;
import com.branerio.sdk.qs.QSManager;
import com.branerio.sdk.qs.QrcodeScanListener;
import com.gdcalib.GDCA_CM_Native;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One lazily created instance carries the login and PIN-protocol state. Most public flows follow
 * the same preamble: report SDK_CHECK_ERROR when checkLogin has not succeeded, report an error for
 * an empty id, set the shared progress flag, store the voucher id, then start an asynchronous
 * request whose callback chooses the next step. A failure at any step is passed to the caller's
 * listener as a code and message, and the chain stops there.
 */
public class SdkManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object rather than a half-initialised reference.
     */
    private static volatile SdkManager instance = null;
    /**
     * Only checkLogin's success path sets this to true, and nothing shown here sets it back to
     * false. Each guarded flow reads it first, so until checkLogin succeeds those flows end
     * immediately with SDK_CHECK_ERROR.
     */
    private boolean loggedIn = false;
    /**
     * Selects between the hand-typed PIN path and the PIN-free path in loadSignSerial,
     * uploadHashes, doCaLogin and doChannelLogin, and blocks editPin and resetPin when it equals
     * AUTO_PIN. It stays HAND_PIN until checkLogin decodes a checkPinProtocol value from the
     * server.
     */
    private int protocolStatus = PinProtocol.HAND_PIN.getType();
    /**
     * Written by init. getApp_id reads it back, and the channel QR login compares it, ignoring
     * case, with the QR's channel parameter, so init must have run before a qrType 1 scan is
     * handled.
     */
    public static String appId = null;
    public static String appSecret = null;
    //交易凭证号
    public static String voucherId = null;
    /**
     * handleAuthInfo fills this with the string returned by a successful SMS verification, just
     * before it sends the PIN reset request.
     */
    public static String smsCodeValidUuid = null;
    public static boolean pendingFlag = false;

    public static String navBarColor = "";
    public static String navBarTitleColor = "";

    /**
     * Read only inside init, so setHttpDebug(true) must come before init for the extra interceptor
     * to be installed; a later call has no effect on the client already built.
     */
    private static boolean httpDebug = false;
    /**
     * Once setSelfSite has run, this stays true and turns setPublicSite into a no-op, so a custom
     * base URL wins whichever order the two setters are called in.
     */
    public static boolean selfSiteSet = false;

    //0-RSA，1-SM2，2-SM2机构
    public static final int CERT_TYPE_RSA = 0;
    public static final int CERT_TYPE_SM2 = 1;
    public static final int CERT_TYPE_SM2_ORG = 2;

    /**
     * The type-aware QR login methods (startQrCaLoginType and handleQrScanType) store their two
     * parameter keys here; doChannelLogin also receives the same keys directly as arguments.
     */
    public static String qrKeyOne = null;
    public static String qrKeyTwo = null;
    /**
     * Raw string form of the server's checkPinProtocol value. It starts as the HAND_PIN type as a
     * string, and dispatchSign converts it with Integer.valueOf before passing it to CertManager,
     * so it must always hold a numeric string.
     */
    private String checkPinProtocol = String.valueOf(PinProtocol.HAND_PIN.getType());
    /**
     * Shared by the confirm dialogs of the CA and channel logins. It is cleared just before a
     * dialog opens and set by onConfirm or onReject, so onDismiss reports USER_CANCEL_CODE only
     * when neither button has run.
     */
    boolean pinConfirmed = false;

    /**
     * Returns the live map itself rather than a copy, so callers that remove entries (editPin
     * removes bizId + "_0", the reset path removes voucherId + "_0") change the cached PIN state
     * directly.
     */
    public Map<String, CachePinInfo> getCachePinInfoMap() {
        return cachePinInfoMap;
    }

    private Map<String, CachePinInfo> cachePinInfoMap = new HashMap<>();

    public static void setVoucherId(String voucherId) {
        SdkManager.voucherId = voucherId;
    }

    public static void setSmsCodeValidUuid(String smsCodeValidUuid) {
        SdkManager.smsCodeValidUuid = smsCodeValidUuid;
    }

    /**
     * Double-checked locking. The first null test avoids taking the lock once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Exposes protocolStatus, which only reflects the server's choice after checkLogin has decoded
     * it; before that it reports HAND_PIN.
     */
    public int getmProtocolStatus() {
        return protocolStatus;
    }

    public static String getApp_id() {
        return appId;
    }

    public static String getApp_secret() {
        return appSecret;
    }

    /**
     * Sets HttpApi's base and extra URLs to the debug or release values from SiteConfig. It
     * returns early once a self site has been set; for example, setSelfSite(url) followed by
     * setPublicSite(false) still leaves baseUrl equal to url.
     */
    public static void setPublicSite(boolean isDebug){
        if(selfSiteSet == true){
            return ;
        }
        HttpApi.baseUrl = isDebug ? SiteConfig.DEBUG_BASE_URL : SiteConfig.RELEASE_BASE_URL;
        HttpApi.extraUrl = isDebug ? SiteConfig.DEBUG_EXTRA_URL : SiteConfig.RELEASE_EXTRA_URL;
    }

    /**
     * Replaces only HttpApi.baseUrl. extraUrl keeps whatever value it already had, and the flag
     * blocks any later setPublicSite call from overwriting the custom URL.
     */
    public static void setSelfSite(String listUrl){
        selfSiteSet = true;
        HttpApi.baseUrl = listUrl;
    }

    /**
     * Must be called before init, which is the only place the flag is read.
     */
    public static void setHttpDebug(boolean isDebug){
        httpDebug = isDebug;
    }

    public static void setNavBarColor(String color){
        navBarColor = color;
    }

    public static void setNavBarTitleColor(String color){
        navBarTitleColor = color;
    }

    public static String getGDCASdkVersion(Context context)
    {
        String verName = "";
        try {
            Date dt = new Date();
            verName = new SimpleDateFormat("").format(dt)+"";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Must run before checkLogin and before any flow. It stores the credentials, prepares
     * CertWriter and the native library, then builds and registers the HTTP client. Anything
     * thrown while building the client is only printed, so init returns normally even when the
     * network layer was not configured.
     */
    public static void init(Application context, String app_id, String app_secret) {
        appId = app_id;
        appSecret = app_secret;

        // CertWriter is initialised with the Application before any flow asks it whether a
        // certificate file exists on the device.
        CertWriter.init(context);
        initNativeLib(context);

        try {
            // The device descriptors collected here (medium type, device id, system version, brand
            // plus model, and an SDK version label) are handed to the last call of the builder
            // chain below, after the client has been configured.
            a params = new a();
            params.put("mediumType", "1");
            params.put("medium", DeviceUtils.getDeviceId(context));
            params.put("sysVersion", DeviceUtils.getSystemVersion());
            params.put("phoneModel", DeviceUtils.getBrand() + " " + DeviceUtils.getModel());
            params.put("appVersion", "SDK_1241");

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The read, write and connect timeouts are each 60 * 1000 ms, that is 60 seconds,
            // expressed in milliseconds.
            builder.readTimeout(60 * 1000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(60 * 1000L, TimeUnit.MILLISECONDS);
            builder.connectTimeout(60 * 1000L, TimeUnit.MILLISECONDS);

            // The extra interceptor, set to BODY level with INFO logging, is added to the OkHttp
            // builder only when setHttpDebug(true) ran before init; otherwise the client is built
            // without it.
            if (httpDebug) {
                com.c.a.i.a log = new com.c.a.i.a("");
                log.a(com.c.a.i.a.a_2.BODY);
                log.a(Level.INFO);
                builder.addInterceptor(log);
            }

            // The built client, the NO_CACHE setting and the device parameters are passed on in
            // one chain. It runs last so that the client it receives already carries the timeouts
            // and the optional interceptor.
            com.c.a.b_2.a().a(context).a(builder.build()).a(b.NO_CACHE).a(-1L).
                    a(0).a(params);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void initNativeLib(Context ctx)
    {
        // The native library receives the app's native library directory with a trailing slash
        // appended, converted to bytes in the platform default charset.
        String path = ctx.getApplicationInfo().nativeLibraryDir+"/";
        GDCA_CM_Native.GDCA_CM_Initialize(path.getBytes());
    }

    /**
     * Unlocks the SDK. On a successful response it sets loggedIn and reads the PIN protocol from
     * the encrypted data field. Transport errors, timeouts and failed requests are all passed to
     * onLoginError; timeouts use the NETWORK_TIMEOUT_ERROR code and message rather than the raw
     * text.
     */
    public void checkLogin(Context context, GdcaLoginListener callBack) {
        try {
            HttpApi.checkLogin(context, new RequestCallBack() {
                @Override
                public void onError(int id, Call call, Exception e) {
                    if (callBack != null) {
                        callBack.onLoginError(id, e.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    super.onTimeout(isUserRequest, msg);
                    if (callBack != null) {
                        callBack.onLoginError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (callBack != null) {
                        callBack.onLoginError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        // Set before the payload is parsed, so login still counts as successful
                        // when the data field is absent or cannot be parsed; in that case only the
                        // protocol update is skipped, and the catch below lets control reach
                        // onLoginSuccess(0).
                        loggedIn = true;

                        try {
                            JSONObject object = new JSONObject(response.getContent());
                            String encrypVal = null;
                            // The data field holds an encrypted string. When it is missing or
                            // empty, nothing is decrypted and protocolStatus and checkPinProtocol
                            // keep their previous values.
                            if(object.has("data")){
                                encrypVal = object.optString("data");
                            }

                            if(StringUtils.isEmpty(encrypVal) == false){
                                String dataDecode = new String(CryptoUtils.decrypt(encrypVal, ""));

                                JSONObject responseObject = new JSONObject(dataDecode);
                                if(responseObject.has("checkPinProtocol")){
                                    checkPinProtocol = responseObject.optString("checkPinProtocol");
                                    // Example: a checkPinProtocol of "0" gives HAND_PIN, while "1"
                                    // or any other integer gives AUTO_PIN. The raw string is also
                                    // kept in checkPinProtocol for dispatchSign.
                                    protocolStatus =  Integer.valueOf(checkPinProtocol) == 0 ? PinProtocol.HAND_PIN.getType() : PinProtocol.AUTO_PIN.getType();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (callBack != null) {
                            callBack.onLoginSuccess(0);
                        }

                    } else {
                        callBack.onLoginError(response.getCode(), response.getMessage());
                    }
                }
            });
        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    /**
     * Looks up the person's authentication record for the voucher and either starts verification
     * or reports success. When realAuth is 0, an authLevel of 1 or lower runs
     * CertificationManager.authenticate and any higher level runs authenticateAdvanced; any other
     * realAuth value reports success at once with a localized message.
     */
    public void requestAuth(Context mContext, String voucherId, GdcaResultListener resultListener) {

        // Feature gate: the flow continues only when the fixed literal equals the string form of
        // one of the two named channels. Otherwise it reports FUNCTION_NOT_PUBLIC and returns
        // before the login check.
        if("OcrAndFaceplus".equals(AuthChannel.OcrAndFaceplus.toString()) ||
                "OcrAndFaceplus".equals(AuthChannel.OcrAndWebank.toString())){

        }else{
            if(resultListener != null){
                resultListener.onResultError(ErrorCode.FUNCTION_NOT_PUBLIC.getErrorCode(), ErrorCode.FUNCTION_NOT_PUBLIC.getMsg());
            }
            return;
        }

        if (!loggedIn) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(voucherId)) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.VOUCHERID_NULL_ERROR.getErrorCode(), ErrorCode.VOUCHERID_NULL_ERROR.getMsg());
            }
            return;
        }

        // Enables the shared progress flag for the requests that follow. Flows that take an
        // isShowWait parameter pass that value here instead of true.
        ProgressHelper.getInstance().setShowProgress(true);

        setVoucherId(voucherId);
        try {
            HttpApi.queryPersonAuth(mContext, voucherId, new RequestCallBack() {
                @Override
                public void onError(int id, Call call, Exception e) {
                    if (resultListener != null) {
                        resultListener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (resultListener != null) {
                        resultListener.onResultError(code, msg);
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    // Only the timeout branch dismisses progress here; the error and failure
                    // branches pass their codes to the listener directly.
                    ProgressHelper.getInstance().dismiss();
                    if (resultListener != null) {
                        resultListener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        Gson gson = new Gson();
                        PersonAuthInfo info = gson.fromJson(response.getContent(), PersonAuthInfo.class);
                        // Example: realAuth 0 with authLevel 2 runs authenticateAdvanced, realAuth
                        // 0 with authLevel 1 runs authenticate, and realAuth 1 reports success
                        // without any further request.
                        if (info.getRealAuth() == 0) {
                            //未认证  走认证流程
                            if (info.getAuthLevel() <= 1) {
                                CertificationManager.getInstance().authenticate(mContext, info, resultListener);
                            } else {
                                CertificationManager.getInstance().authenticateAdvanced(mContext, info, resultListener);
                            }
                        } else {
                            //已认证
                            resultListener.onResultSuccess(mContext.getString(R.string.gdca_tip_auth_success));
                        }
                    } else {
                        resultListener.onResultError(response.getCode(), response.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored certificate model only when three checks pass: the server record has a
     * private-key field and a uuid, it is not in status 2, and CertWriter finds its file on this
     * device. Each failed check ends with CERT_NOT_EXIST or CERT_OVERDUE, and nothing is written
     * or applied.
     */
    public void getCertInfo(final Context context, String voucherId, final GdcaCertResultListener listener) {
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(voucherId)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.VOUCHERID_NULL_ERROR.getErrorCode(), ErrorCode.VOUCHERID_NULL_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);
        setVoucherId(voucherId);

        // The second argument, 1, is the same position that dispatchSign fills with its sCertType,
        // and it equals CERT_TYPE_SM2.
        CertManager.checkCert(context, 1, 0, true, new CertManager.CertCallback() {
            @Override
            public void onSuccess(GdcaCertModel model) {
                if (model == null || TextUtils.isEmpty(model.getCryptPrivKey()) || TextUtils.isEmpty(model.getUuid())) {
                    if (listener != null) {
                        listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                    }
                    return;
                }

                // Status 2 is tested before the local file, so an expired certificate yields
                // CERT_OVERDUE even when its file is still present on the device.
                if (model.getCertStatus() == 2) {
                    //证书过期
                    if (listener != null) {
                        listener.onResultError(ErrorCode.CERT_OVERDUE.getErrorCode(), ErrorCode.CERT_OVERDUE.getMsg());
                    }
                    return;
                }

                //获取相应的证书信息
                if (CertWriter.certExists(context, model.getUuid())) {
                    if (listener != null) {
                        listener.onResultSuccess(model);
                    }
                } else {
                    if (listener != null) {
                        listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                    }
                }

            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onResultError(code, msg);
                }
            }

        });
    }

    /**
     * Chooses between first issue, reissue and refusal, based on the server's record of the
     * current certificate. An empty model or a CERT_NOT_EXIST error leads to applyCert. An expired
     * certificate gives CERT_OVERDUE, since renewal is doRenewalCert's job. A valid certificate
     * whose file is present gives CERT_EXIST, and a valid certificate whose file is missing is
     * reissued.
     */
    public void createCert(final Context mContext, String voucherId, final String cycle, final GdcaResultListener listener) {

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(voucherId)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.VOUCHERID_NULL_ERROR.getErrorCode(), ErrorCode.VOUCHERID_NULL_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);

        setVoucherId(voucherId);

        // getCertForApply is called with cert type 1 and the flags true and false; only its
        // callback outcome decides the branch taken below.
        CertManager.getCertForApply(mContext, 1, 0, true, false, new CertManager.CertCallback() {
            @Override
            public void onSuccess(GdcaCertModel model) {
                if (model == null || TextUtils.isEmpty(model.getCryptPrivKey()) || TextUtils.isEmpty(model.getUuid())) {
                    //为空的情况属于初次生成证书
                    if (StringUtils.isEmpty(cycle)) {
                        // A null or empty cycle is passed on as an empty string, so applyCert
                        // never receives null from this method.
                        CertManager.applyCert(mContext, 1, "", listener);
                    } else {
                        CertManager.applyCert(mContext, 1, cycle, listener);
                    }

                    return;
                }

                // An expired certificate is refused here rather than renewed. A valid one is
                // reissued through reapplyCert only when its file is missing on this device, and
                // that reissue reuses the server's encryption cert serial and stored cycle rather
                // than the cycle argument, which only applies to a first issue.
                if (model.getCertStatus() == 2) {
                    //证书过期
                    if (listener != null) {
                        listener.onResultError(ErrorCode.CERT_OVERDUE.getErrorCode(), ErrorCode.CERT_OVERDUE.getMsg());
                    }

                } else {
                    //没有过期，还在有效期内
                    if (CertWriter.certExists(mContext, model.getUuid())) {
                        //已写入文件，不需要申请
                        if (listener != null) {
                            listener.onResultError(ErrorCode.CERT_EXIST.getErrorCode(), ErrorCode.CERT_EXIST.getMsg());
                        }

                    } else {
                        //重新创建证书
                        CertManager.reapplyCert(mContext, 1, model.getEncryptCertSerial(), model.getCircle(), listener);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A CERT_NOT_EXIST error from the lookup is treated like an empty model and leads
                // to a first application with the same cycle rule; any other error code is passed
                // through unchanged.
                if (code == ErrorCode.CERT_NOT_EXIST.getErrorCode()) {
                    if (StringUtils.isEmpty(cycle)) {
                        CertManager.applyCert(mContext, 1, "", listener);
                    } else {
                        CertManager.applyCert(mContext, 1, cycle, listener);
                    }

                } else {
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }
            }

        });
    }

    /**
     * Renews only an expired certificate, that is one in status 2, by handing its uuid and cycle
     * to renewCert. A certificate that is still valid gives CERT_EXIST when its file is on the
     * device and CERT_NOT_EXIST when it is not, so this call never reissues a missing file;
     * createCert does that.
     */
    public void doRenewalCert(final Context mContext, final String voucherId, final GdcaResultListener listener) {

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(voucherId)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.VOUCHERID_NULL_ERROR.getErrorCode(), ErrorCode.VOUCHERID_NULL_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);
        setVoucherId(voucherId);

        CertManager.getCertForApply(mContext, 1, 0, true, false, new CertManager.CertCallback() {
            @Override
            public void onSuccess(GdcaCertModel model) {
                if (model == null || TextUtils.isEmpty(model.getCryptPrivKey()) || TextUtils.isEmpty(model.getUuid())) {
                    if (listener != null) {
                        listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                    }
                    return;
                }

                if (model.getCertStatus() == 2) {
                    //需要续期
                    renewCert(mContext, voucherId, model.getUuid(), model.getCircle(), listener);
                } else {
                    //没有过期，还在有效期内
                    if (CertWriter.certExists(mContext, model.getUuid())) {
                        //已写入文件，不需要申请

                        if (listener != null) {
                            listener.onResultError(ErrorCode.CERT_EXIST.getErrorCode(), ErrorCode.CERT_EXIST.getMsg());
                        }


                    } else {
                        listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onResultError(code, msg);
                }
            }

        });
    }

    /**
     * Second step of renewal. It loads PersonAuthInfo for the voucher and passes it, with the uuid
     * and cycle chosen in doRenewalCert, to CertRenewal.renew, which then reports to the same
     * listener.
     */
    private void renewCert(final Context context, String voucherId, final String uuid, final String circle, final GdcaResultListener listener) {
        try {
            HttpApi.queryPersonAuth(context, voucherId, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        Gson gson = new Gson();
                        PersonAuthInfo info = gson.fromJson(response.getContent(), PersonAuthInfo.class);
                        // CertRenewal receives the parsed auth info whatever its realAuth value;
                        // no auth-level check is made at this step.
                        CertRenewal.getInstance().renew(context, info, uuid, circle, listener);
                    } else {
                        listener.onResultError(response.getCode(), response.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****
     * 开始签名，
     * @param context 上下文
     * @param voucherId 凭证号
     * @param originHash 原文hash
     * @param listener 回调监听
     */
    public void startSign(Context context, String voucherId, final String tel, final String userName, final String idNumber, final String bizId, final String originHash, final String mobilePhone, final boolean livenessMode, final GdcaResultListener listener) {

        // Face-signing entry point. It stores the voucher id, loads the certificate with
        // livenessMode and then runs signCertFlow with cert type 0 and isFinishToSign false.
        // livenessMode is passed again in signCertFlow's isShowWait position, so the same flag
        // also decides whether progress is shown around the face-sign request.
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        setVoucherId(voucherId);

        CertManager.loadCert(context, 0, 0, livenessMode,
                new CertManager.CertCallback() {
                    @Override
                    public void onSuccess(GdcaCertModel model) {
                        // The phone, name, ID number and hash arguments are passed through
                        // unchanged; signCertFlow sends the model's signing certificate along with
                        // them.
                        signCertFlow(context, bizId, tel, userName, idNumber, mobilePhone, originHash, model, livenessMode, 0, false, listener);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (listener != null) {
                            listener.onResultError(code, msg);
                        }
                    }
                });
    }

    /****
     * @param context 上下文
     * @param bizId 业务流水号
     * @param voucherId 凭证号
     * @param listener 回调监听
     */
    public void startAuth(Context context, final String bizId, String voucherId, final GdcaResultListener listener) {
        // Defaults isShowWait to true; the chain then goes through startAuthWithProgress to
        // startAuthFlow with showPinDialog true.
        startAuthWithProgress(context, bizId, voucherId, true, listener);
    }

    /****
     * @param context 上下文
     * @param bizId 业务流水号
     * @param voucherId 凭证号
     * @param isShowWait  是否显示等待框
     * @param listener 回调监听
     */
    public void startAuthWithProgress(Context context, final String bizId, String voucherId, final boolean isShowWait, final GdcaResultListener listener) {
        // Keeps the caller's isShowWait and fixes showPinDialog to true.
        startAuthFlow(context, bizId, voucherId, isShowWait, true, listener);
    }

    /**
     * Server-prepared transaction signing. After the login check it records the voucher id and
     * runs loadAndSign with cert type 0 and isFinishToSign false. loadAndSign then prepares the
     * transaction, loads the sign serial and submits it under the current PIN protocol.
     */
    public void startAuthFlow(Context context, final String bizId, String voucherId, final boolean isShowWait, final boolean showPinDialog, final GdcaResultListener listener) {

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        // Uses the caller's isShowWait flag in place of the fixed true used by most flows.
        ProgressHelper.getInstance().setShowProgress(isShowWait);
        setVoucherId(voucherId);

        loadAndSign(context, bizId, showPinDialog, 0, false, listener);
    }


    /****
     * @param context
     * @param bizId
     * @param voucherId
     * @param listener
     */
    public void startCertAuth(Context context, final String bizId, String voucherId, final GdcaResultListener listener) {
        // Follows the same path as startAuth but with showPinDialog false and isFinishToSign true;
        // loadAndSign forwards both values unchanged to the serial signer.
        startCertAuthFlow(context, bizId, voucherId, true, false, listener);
    }

    /****
     * @param context
     * @param bizId
     * @param voucherId
     * @param isShowWait 是否显示等待框
     * @param listener
     */
    public void startCertAuthWithProgress(Context context, final String bizId, String voucherId, final boolean isShowWait, final GdcaResultListener listener) {
        startCertAuthFlow(context, bizId, voucherId, isShowWait, false, listener);
    }

    public void startCertAuthFlow(Context context, final String bizId, String voucherId, final boolean isShowWait, final boolean showPinDialog, final GdcaResultListener listener) {
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(isShowWait);
        setVoucherId(voucherId);

        // The only difference from startAuthFlow's call is isFinishToSign set to true.
        loadAndSign(context, bizId, showPinDialog, 0, true, listener);
    }

    public void startCertFlow(Context context, final String bizId, String voucherId, final GdcaResultListener listener) {
        // Defaults isShowWait to true, and startCertFlowWithProgress then fixes showPinDialog to
        // true.
        startCertFlowWithProgress(context, bizId, voucherId, true, listener);
    }

    public void startCertFlowWithProgress(Context context, final String bizId, String voucherId, final boolean isShowWait, final GdcaResultListener listener) {
        startCertFlowFull(context, bizId, voucherId, isShowWait, true, listener);
    }

    /**
     * Multi-file signing. getCert only has to succeed, because the model it returns is not used;
     * the data to sign comes from requestSignCert, which queries the server by bizId and builds a
     * SignSerial from the file list it gets back.
     */
    public void startCertFlowFull(final Context context, final String bizId, String voucherId, final boolean isShowWait, final boolean showPinDialog, final GdcaResultListener listener) {
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(isShowWait);
        SdkManager.voucherId = voucherId;

        CertManager.getCert(context, 0, 0,
                new CertManager.CertCallback() {
                    @Override
                    public void onSuccess(GdcaCertModel model) {
                        // Cert type 0 and isFinishToSign false are fixed here; showPinDialog comes
                        // from the caller.
                        requestSignCert(context, bizId, showPinDialog, 0, false, listener);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (listener != null) {
                            listener.onResultError(code, msg);
                        }
                    }
                });
    }

    /********************* CA登录   *************************/

    /****
     * CA登入
     * @param context
     * @param voucherId 凭证号
     * @param listener
     */
    public void startCaLogin(Context context, String voucherId, final GdcaCALoginListener listener) {
        // Defaults isShowWait to true; the chain ends in startQrCaLogin with showPinDialog false.
        startCaLoginFlag(context, voucherId, true, listener);
    }

    public void startCaLoginWithType(Context context, String voucherId, int qrType, String parameterKey1, String parameterKey2, final GdcaCALoginListener listener) {
        // Defaults isShowWait to true; the chain ends in startQrCaLoginType with showPinDialog
        // false and the same qrType and keys.
        startCaLoginFlagType(context, voucherId, true, qrType, parameterKey1, parameterKey2, listener);
    }

    /****
     * CA登入
     * @param context
     * @param voucherId 凭证号
     * @param isShowWait
     * @param listener
     */
    public void startCaLoginFlag(Context context, String voucherId, final boolean isShowWait, final GdcaCALoginListener listener) {
        // Fixes showPinDialog to false before the scan.
        startQrCaLogin(context, voucherId, isShowWait, false, listener);
    }

    public void startCaLoginFlagType(Context context, String voucherId, final boolean isShowWait, int qrType, String parameterKey1, String parameterKey2, final GdcaCALoginListener listener) {
        startQrCaLoginType(context, voucherId, isShowWait, false, qrType, parameterKey1, parameterKey2, listener);
    }

    /**
     * Scans a QR code through QSManager and hands the first result element, cast to String, to
     * handleQrScan, which does all validation of its content. The voucher id is stored before
     * scanning so that the requests started after the scan see it.
     */
    public void startQrCaLogin(Context context, final String voucherId,final boolean isShowWait,final boolean showPinDialog, final GdcaCALoginListener listener) {

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        SdkManager.voucherId = voucherId;

        QSManager.getInstance().requestQrcode(context, -1,new QrcodeScanListener() {
            @Override
            public void onFinish(Object... result) {
                // The scanner is expected to deliver at least one result whose first element is a
                // String; any other type would throw ClassCastException inside this callback.
                String data = (String)result[0];
                handleQrScan(context, voucherId, data, isShowWait, showPinDialog, listener);
            }
        });
    }


    /**
     * Like startQrCaLogin, but it also records the two parameter keys in the static fields and
     * passes qrType and the keys on to handleQrScanType.
     */
    public void startQrCaLoginType(Context context, final String voucherId,final boolean isShowWait,final boolean showPinDialog, int qrType, String parameterKey1, String parameterKey2, final GdcaCALoginListener listener) {

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        SdkManager.voucherId = voucherId;
        SdkManager.qrKeyOne = parameterKey1;
        SdkManager.qrKeyTwo = parameterKey2;


        QSManager.getInstance().requestQrcode(context, -1,new QrcodeScanListener() {
            @Override
            public void onFinish(Object... result) {
                String data = (String)result[0];
                handleQrScanType(context, voucherId, data, isShowWait, showPinDialog, qrType, parameterKey1, parameterKey2, listener);
            }
        });
    }

    /****
     * CA登入(获取二维码和扫码结果自己实现)
     * @param context
     * @param qrCode 扫描二维码时的返回结果字符串
     * @param listener
     */
    public void startCaLoginSecond(Context context, final String voucherId, String qrCode, final GdcaCALoginListener listener) {
        // For callers that scan the code themselves: the QR text goes straight to handleQrScan
        // with isShowWait true.
        startCaLoginSecondFlag(context, voucherId, qrCode, true, listener);
    }

    public void startCaLoginSecondType(Context context, final String voucherId, String qrCode, int qrType, String parameterKey1, String parameterKey2, final GdcaCALoginListener listener) {
        startCaLoginSecondFlagType(context, voucherId, qrCode, true, qrType, parameterKey1, parameterKey2, listener);
    }

    /****
     * CA登入(获取二维码和扫码结果自己实现)
     * @param context
     * @param qrCode 扫描二维码时的返回结果字符串
     * @param isShowWait
     * @param listener 回调监听
     */
    public void startCaLoginSecondFlag(Context context, final String voucherId, String qrCode, final boolean isShowWait, final GdcaCALoginListener listener) {
        // Skips the scanner entirely; showPinDialog is fixed to false.
        handleQrScan(context,voucherId,qrCode,isShowWait,false,listener);
    }

    public void startCaLoginSecondFlagType(Context context, final String voucherId, String qrCode, final boolean isShowWait, int qrType, String parameterKey1, String parameterKey2, final GdcaCALoginListener listener) {
        handleQrScanType(context,voucherId,qrCode,isShowWait,false,qrType, parameterKey1 , parameterKey2 ,listener);
    }


    /**
     * Checks a scanned CA-login QR and starts the task claim. The text is parsed as a URI; its
     * type query parameter must equal caSdkLogin in any letter case, and the full text must
     * contain claimRmTask in any letter case, otherwise QRCODE_NOT_CA is reported. Example: text
     * containing claimRmTask whose query is type=CASDKLOGIN&claimTaskId=42 passes and claims task
     * 42.
     */
    public void handleQrScan(final Context context, final String voucherId, String qrCode, final boolean isShowWait,final boolean showPinDialog, final GdcaCALoginListener listener) {

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        // Progress is enabled unconditionally here; isShowWait only decides, in doCaLogin, whether
        // a confirm dialog appears.
        ProgressHelper.getInstance().setShowProgress(true);
        SdkManager.voucherId = voucherId;

        // Empty scan text gives QRCODE_FAIL, which is separate from the QRCODE_NOT_CA used for
        // codes that can be read but are not CA logins.
        if (StringUtils.isEmpty(qrCode)) {
            listener.onResultError(ErrorCode.QRCODE_FAIL.getErrorCode(), ErrorCode.QRCODE_FAIL.getMsg());
            return;
        }

        try {
            Uri uri = Uri.parse(qrCode);
            String method = uri.getQueryParameter("type");
            String claimTaskId = uri.getQueryParameter("claimTaskId");
            // Rejects the code when both parameters are absent. When only type is absent,
            // getQueryParameter returns null and the toLowerCase call below throws, and the catch
            // also turns that into QRCODE_NOT_CA.
            if (StringUtils.isEmpty(method) && StringUtils.isEmpty(claimTaskId)) {
                listener.onResultError(ErrorCode.QRCODE_NOT_CA.getErrorCode(), ErrorCode.QRCODE_NOT_CA.getMsg());
                return;
            }
            //确认是否是caSdkLogin  &&  claimRmTask
            if (method.toLowerCase().equals("caSdkLogin".toLowerCase())
                    && qrCode.toLowerCase().contains("claimRmTask".toLowerCase())) {
                // The certificate fetched with type 0 supplies the uuid and key id that doCaLogin
                // passes to the signer; the claim task id from the QR is used as the task serial.
                CertManager.getCert(context, 0, 0,
                        new CertManager.CertCallback() {
                            @Override
                            public void onSuccess(GdcaCertModel model) {
                                // This method's showPinDialog value is passed into doCaLogin's
                                // isFinishToSign parameter, which later becomes caSignWithPin's
                                // isScanQr.
                                doCaLogin(context, claimTaskId, isShowWait, showPinDialog, model.getUuid(), model.getKeyId(), listener);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                if (listener != null) {
                                    listener.onResultError(code, msg);
                                }
                            }
                        });

            } else {
                listener.onResultError(ErrorCode.QRCODE_NOT_CA.getErrorCode(), ErrorCode.QRCODE_NOT_CA.getMsg());
            }
        } catch (Exception e) {
            // Any exception raised while parsing the QR or reading its parameters, including a
            // null parameter, ends as QRCODE_NOT_CA.
            listener.onResultError(ErrorCode.QRCODE_NOT_CA.getErrorCode(), ErrorCode.QRCODE_NOT_CA.getMsg());
        }

    }

    /**
     * Handles two QR formats. qrType 0 applies the same caSdkLogin and claimRmTask check as
     * handleQrScan. qrType 1 is a channel QR: its channel must equal the app id ignoring case, and
     * it must carry uuid and a data value; it leads to doChannelLogin with cert type 1. Any other
     * qrType returns without calling the listener.
     */
    public void handleQrScanType(final Context context, final String voucherId, String qrCode, final boolean isShowWait, final boolean showPinDialog, int qrType, final String parameterKey1, final String parameterKey2, final GdcaCALoginListener listener) {

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);
        SdkManager.voucherId = voucherId;
        // Stored in the static fields as well as passed to doChannelLogin as arguments.
        SdkManager.qrKeyOne = parameterKey1;
        SdkManager.qrKeyTwo = parameterKey2;

        if (StringUtils.isEmpty(qrCode)) {
            listener.onResultError(ErrorCode.QRCODE_FAIL.getErrorCode(), ErrorCode.QRCODE_FAIL.getMsg());
            return;
        }

        try {
            // The qrType 0 branch repeats handleQrScan's checks and ends in doCaLogin with cert
            // type 0.
            if(qrType == 0){
                Uri uri = Uri.parse(qrCode);
                String method = uri.getQueryParameter("type");
                String claimTaskId = uri.getQueryParameter("claimTaskId");
                if (StringUtils.isEmpty(method) && StringUtils.isEmpty(claimTaskId)) {
                    listener.onResultError(ErrorCode.QRCODE_NOT_CA.getErrorCode(), ErrorCode.QRCODE_NOT_CA.getMsg());
                    return;
                }
                //确认是否是caSdkLogin  &&  claimRmTask
                if (method.toLowerCase().equals("caSdkLogin".toLowerCase())
                        && qrCode.toLowerCase().contains("claimRmTask".toLowerCase())) {
                    CertManager.getCert(context, 0, 0,
                            new CertManager.CertCallback() {
                                @Override
                                public void onSuccess(GdcaCertModel model) {
                                    doCaLogin(context, claimTaskId, isShowWait, showPinDialog, model.getUuid(), model.getKeyId(), listener);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    if (listener != null) {
                                        listener.onResultError(code, msg);
                                    }
                                }
                            });

                } else {
                    listener.onResultError(ErrorCode.QRCODE_NOT_CA.getErrorCode(), ErrorCode.QRCODE_NOT_CA.getMsg());
                }
            }else if(qrType == 1){
                // In the channel format, uuid becomes the claim task id and the data value becomes
                // the code sent along with both parameter keys.
                Uri uri = Uri.parse(qrCode);
                String channel = uri.getQueryParameter("channel");
                String uuid = uri.getQueryParameter("uuid");
                String data = uri.getQueryParameter("");

                // Either value missing gives QRCODE_NOT_TRUE_CHANNEL before the channel is
                // compared.
                if(StringUtils.isEmpty(uuid) || StringUtils.isEmpty(data)){
                    listener.onResultError(ErrorCode.QRCODE_NOT_TRUE_CHANNEL.getErrorCode(), ErrorCode.QRCODE_NOT_TRUE_CHANNEL.getMsg());
                    return;
                }

                // A missing channel parameter or an unset app id makes this comparison throw,
                // which the catch reports as QRCODE_NOT_CA. A channel that is present but
                // different gives QRCODE_NOT_TRUE_CHANNEL.
                if(channel.toLowerCase().equals(getApp_id().toLowerCase())){
                    // Cert type 1 is used here, compared with 0 for the claim-task format.
                    CertManager.getCert(context, 1, 0,
                            new CertManager.CertCallback() {
                                @Override
                                public void onSuccess(GdcaCertModel model) {
                                    doChannelLogin(context, uuid, parameterKey1, data, parameterKey2, isShowWait, showPinDialog, model.getUuid(), model.getKeyId(), listener);
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    if (listener != null) {
                                        listener.onResultError(code, msg);
                                    }
                                }
                            });
                }else{
                    listener.onResultError(ErrorCode.QRCODE_NOT_TRUE_CHANNEL.getErrorCode(), ErrorCode.QRCODE_NOT_TRUE_CHANNEL.getMsg());
                }
            }
        } catch (Exception e) {
            listener.onResultError(ErrorCode.QRCODE_NOT_CA.getErrorCode(), ErrorCode.QRCODE_NOT_CA.getMsg());
        }

    }


    /********************* 交易签名  *************************/

    private void requestSignCert(final Context context, String bizId, final boolean showPinDialog,final int sCertType ,final boolean isFinishToSign, final GdcaResultListener listener) {
        // Multi-file signing for startCertFlowFull. It fetches the sign data for bizId, checks
        // that the signing certificate file exists on the device and turns the server's file list
        // into a SignSerial before handing it to the auto or PIN serial signer. Progress is shown
        // in onBefore and dismissed on every failure branch; on success it stays visible until the
        // submit step dismisses it.
        try {
            SignApi.queryMultipleSignData(context, 0, bizId, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onBefore() {
                    ProgressHelper.getInstance().show(context);
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) throws JSONException {
                    // Response code 41031 is processed exactly like a success response.
                    if (response.isSuccess() || response.getCode() == 41031) {

                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        MutipleSignData data = gson.fromJson(response.getContent(), MutipleSignData.class);
                        // Only the signing certificate named in the response is checked on the
                        // device; a missing file gives CERT_NOT_EXIST and dismisses progress.
                        if (CertWriter.certExists(context, data.getManyFileSignInfo().getSignCertUuid())) {
                            // Fixed fields: result 1, cert type "RSA" and document version 0. The
                            // cert uuid, cert id and protocol status are copied from the response.
                            SignSerial signSerial = new SignSerial();
                            signSerial.setResult(1);
                            signSerial.setCertType("RSA");
                            signSerial.setDocVersion(0);
                            signSerial.setSignCertUuid(data.getManyFileSignInfo().getSignCertUuid());
                            signSerial.setSignCertId(data.getManyFileSignInfo().getSignCertId());
                            signSerial.setProtocolStatus(data.getProtocolStatus());

                            List<SignSerial.FileSignHashTransferListBean> hashList = new ArrayList<>();
                            // Each server file entry becomes one hash bean carrying its signHash
                            // and id, in the server's order. An empty file list produces an empty
                            // hash list rather than an error.
                            for (MutipleSignData.ManyFileSignInfoBean.FileDetailTransfersBean hashBean : data.getManyFileSignInfo().getFileDetailTransfers()) {
                                SignSerial.FileSignHashTransferListBean hash = new SignSerial.FileSignHashTransferListBean();
                                hash.setHash(hashBean.getSignHash());
                                hash.setId(hashBean.getId());
                                hashList.add(hash);
                            }
                            signSerial.setFileSignHashTransferList(hashList);

                            // The protocol here comes from this response, not from the
                            // protocolStatus field that loadSignSerial uses. isScanQr is passed as
                            // true on both paths.
                            if(data.getProtocolStatus() == PinProtocol.AUTO_PIN.getType()){
                                //免密协议
                                submitSignSerialAuto(context, true, signSerial, bizId, listener);
                            }else{
                                //手输口令
                                submitSignSerial(context, true, signSerial, bizId, showPinDialog,sCertType,isFinishToSign,listener);
                            }

                        }else {
                            ProgressHelper.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                            }
                        }


                    }else{
                        ProgressHelper.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            ProgressHelper.getInstance().dismiss();
            if (listener != null) {
                listener.onResultError(ErrorCode.OTHER_ERROR.getErrorCode(), e.getMessage());
            }
        }
    }


    /**
     * Claims a CA login task by its serial. When the signing certificate file named in the task
     * exists on the device, it signs the task with or without a PIN according to protocolStatus.
     * Progress follows the request, shown in onBefore and dismissed in onAfter. isShowWait decides
     * whether a confirm dialog is shown first, and isFinishToSign is forwarded as caSignWithPin's
     * isScanQr.
     */
    private void doCaLogin(final Context context, String sn,final boolean isShowWait,final boolean isFinishToSign, String uuid,
                           String keyId, final GdcaCALoginListener listener) {
        try {
            SignApi.claimCaTask(context, sn, new RequestCallBack() {
                @Override
                public void onBefore() {
                    ProgressHelper.getInstance().show(context);
                }

                @Override
                public void onAfter() {
                    ProgressHelper.getInstance().dismiss();
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    super.onTimeout(isUserRequest, msg);
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        try {
                            Gson g = new GsonBuilder().disableHtmlEscaping().create();
                            final CaTaskData data = g.fromJson(response.getContent(), CaTaskData.class);
                            // A task whose sign-cert file is absent is reported as
                            // CERT_LOST_ERROT, not CERT_NOT_EXIST.
                            if(CertWriter.certExists(context, data.getSignInfo().getSignCertUuid())){

                                if (isShowWait) {
                                    // Cleared before the dialog opens so that a flag left set by
                                    // an earlier dialog cannot hide this dialog's cancellation.
                                    pinConfirmed = false;
                                    DialogHelper.getInstance().showConfirmDialog(context,
                                            "",
                                            "",
                                            "",
                                            "",
                                            new DialogListener() {
                                                @Override
                                                public void onConfirm() {
                                                    pinConfirmed = true;
                                                    // Confirm signs the task with isFromQr 1, cert type
                                                    // 0 and no task id, using the local certificate's
                                                    // uuid and key id.
                                                    if (protocolStatus == PinProtocol.HAND_PIN.getType()) {
                                                        caSignWithPin(context, 1, data, isFinishToSign, 0, null, uuid, keyId, listener);
                                                    } else {
                                                        caSignNoPin(context, 1, data, 0, null, uuid, keyId, listener);
                                                    }
                                                }

                                                @Override
                                                public void onReject() {
                                                    pinConfirmed = true;
                                                    // Reject sends the task to caSign with isFromQr 2 on
                                                    // both protocol branches.
                                                    if (protocolStatus == PinProtocol.HAND_PIN.getType()) {
                                                        caSign(context, 2, data, listener);
                                                    } else {
                                                        caSign(context, 2, data, listener);
                                                    }
                                                }

                                                @Override
                                                public void onDismiss() {
                                                    // The flag separates a dialog that was simply
                                                    // closed, reported as USER_CANCEL_CODE, from one
                                                    // that already led to confirm or reject before it
                                                    // was dismissed.
                                                    if (!pinConfirmed) {
                                                        if (listener != null) {
                                                            pinConfirmed = false;
                                                            listener.onResultError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    // Without the dialog, the task is signed at once as if the
                                    // user had confirmed.
                                    if (protocolStatus == PinProtocol.HAND_PIN.getType()) {
                                        caSignWithPin(context, 1, data, isFinishToSign, 0, null, uuid, keyId, listener);
                                    } else {
                                        caSignNoPin(context, 1, data, 0, null, uuid, keyId, listener);
                                    }
                                }

                            }else{
                                if (listener != null) {
                                    listener.onResultError(ErrorCode.CERT_LOST_ERROT.getErrorCode(), ErrorCode.CERT_LOST_ERROT.getMsg());
                                }
                            }

                        }catch (Exception ex){
                            // Any exception while parsing or dispatching, including a null sign
                            // info, is reported as JSON_ERROR with the exception message.
                            if (listener != null) {
                                listener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), ex.getMessage());
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
            }
        }
    }


    /**
     * Channel version of doCaLogin. It claims the task with the QR uuid, the code and both
     * parameter keys, then signs with cert type 1 and the claim task id. The confirm dialog shows
     * the server's confirm message. It does not check the certificate file on the device, and null
     * task data produces no callback.
     */
    private void doChannelLogin(final Context context, final String claimTaskId, String parameterKey1, String code, String parameterKey2, final boolean isShowWait, final boolean isFinishToSign, String uuid, String keyId, final GdcaCALoginListener listener) {
        try {
            // The argument order is claim id, first key, code, second key, matching the values
            // taken from the channel QR.
            SignApi.claimChannelTask(context, claimTaskId, parameterKey1, code, parameterKey2,new RequestCallBack() {
                @Override
                public void onBefore() {
                    ProgressHelper.getInstance().show(context);
                }

                @Override
                public void onAfter() {
                    ProgressHelper.getInstance().dismiss();
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    super.onTimeout(isUserRequest, msg);
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {

                        try {
                            Gson g = new GsonBuilder().disableHtmlEscaping().create();
                            final CaTaskData data = g.fromJson(response.getContent(), CaTaskData.class);


                            if(data != null){
                                if (isShowWait) {

                                    pinConfirmed = false;
                                    DialogHelper.getInstance().showConfirmDialog(context,
                                            data.getConfirmMsg(),
                                            "",
                                            "",
                                            "",
                                            new DialogListener() {
                                                @Override
                                                public void onConfirm() {
                                                    pinConfirmed = true;
                                                    if (protocolStatus == PinProtocol.HAND_PIN.getType()) {
                                                        // Confirm passes the claim task id and cert type 1,
                                                        // so the signer can associate the signature with
                                                        // this channel task.
                                                        caSignWithPin(context, 1, data, isFinishToSign, 1, claimTaskId, uuid, keyId, listener);
                                                    } else {
                                                        caSignNoPin(context, 1, data, 1, claimTaskId, uuid, keyId, listener);
                                                    }
                                                }

                                                @Override
                                                public void onReject() {
                                                    pinConfirmed = true;

                                                    // Reject fetches the task by its claim id through
                                                    // caFetchTask instead of sending it to processTask.
                                                    caFetchTask(context, claimTaskId, listener);
                                                }

                                                @Override
                                                public void onDismiss() {
                                                    if (!pinConfirmed) {
                                                        if (listener != null) {
                                                            pinConfirmed = false;
                                                            listener.onResultError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                                                        }
                                                    }
                                                }
                                            });

                                } else {
                                    if (protocolStatus == PinProtocol.HAND_PIN.getType()) {
                                        caSignWithPin(context, 1, data, isFinishToSign, 1, claimTaskId, uuid, keyId, listener);
                                    } else {
                                        caSignNoPin(context, 1, data, 1, claimTaskId, uuid, keyId, listener);
                                    }
                                }
                            }


                        } catch (Exception e1) {
                            if (listener != null) {
                                listener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), e1.getMessage());
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
            }
        }
    }

    private void doCaLoginWithParams(final Context context, HashMap<String,String> paraMap, final boolean isShowWait, final boolean isFinishToSign,String uuid ,String keyId, final GdcaCALoginListener listener) {
        try {
            SignApi.claimTaskWithParams(context, paraMap, new RequestCallBack() {
                @Override
                public void onBefore() {
                    ProgressHelper.getInstance().show(context);
                }

                @Override
                public void onAfter() {
                    ProgressHelper.getInstance().dismiss();
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    super.onTimeout(isUserRequest, msg);
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {

                        try {
                            Gson g = new GsonBuilder().disableHtmlEscaping().create();
                            final CaTaskData data = g.fromJson(response.getContent(), CaTaskData.class);

                            String claimTaskId = null;
                            for(Map.Entry<String,String> entry : paraMap.entrySet()){
                                if("loginIdentifyUuid".equals(entry.getKey())){
                                    claimTaskId = entry.getValue();
                                }
                            }

                            if(data != null){
                                if (isShowWait) {
                                    final String finalClaimTaskId = claimTaskId;
                                    pinConfirmed = false;
                                    DialogHelper.getInstance().showConfirmDialog(context,
                                            data.getConfirmMsg(),
                                            "",
                                            "",
                                            "",
                                            new DialogListener() {
                                                @Override
                                                public void onConfirm() {
                                                    pinConfirmed = true;
                                                    if (protocolStatus == PinProtocol.HAND_PIN.getType()) {
                                                        caSignWithPin(context, 1, data, isFinishToSign, 1, finalClaimTaskId, uuid, keyId, listener);
                                                    } else {
                                                        caSignNoPin(context, 1, data, 1, finalClaimTaskId, uuid, keyId, listener);
                                                    }
                                                }

                                                @Override
                                                public void onReject() {
                                                    pinConfirmed = true;

                                                    caFetchTask(context, finalClaimTaskId, listener);
                                                }

                                                @Override
                                                public void onDismiss() {
                                                    if (!pinConfirmed) {
                                                        if (listener != null) {
                                                            pinConfirmed = false;
                                                            listener.onResultError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                                                        }
                                                    }
                                                }
                                            });

                                } else {
                                    if (protocolStatus == PinProtocol.HAND_PIN.getType()) {
                                        caSignWithPin(context, 1, data, isFinishToSign, 1, claimTaskId, uuid, keyId, listener);
                                    } else {
                                        caSignNoPin(context, 1, data, 1, claimTaskId, uuid, keyId, listener);
                                    }
                                }
                            }


                        } catch (Exception e1) {
                            if (listener != null) {
                                listener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), e1.getMessage());
                            }
                        }

                    } else {
                        if (listener != null) {
                            listener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
            }
        }
    }
    /*****
     * 生成交易签名
     * @param context
     * @param bizId 业务流水号
     * @param listener
     */
    private void loadAndSign(final Context context, String bizId, final boolean showPinDialog,final int sCertType ,final boolean isFinishToSign, final GdcaResultListener listener) {
        // First step of startAuthFlow and startCertAuthFlow: prepareSign must succeed before the
        // sign serial is queried, and showPinDialog, cert type and isFinishToSign pass through
        // unchanged. The login check is repeated here, after both callers have already made it.
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        try {
            // Progress appears in onBefore and is dismissed only on the failure branches, never in
            // this success path.
            SignApi.prepareSign(context, bizId, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onBefore() {
                    ProgressHelper.getInstance().show(context);
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) throws JSONException {
                    if (response.isSuccess()) {
                        // Progress is not dismissed here, so it stays visible through the serial
                        // query that follows.
                        loadSignSerial(context, bizId, showPinDialog,sCertType, isFinishToSign, listener);
                    } else {
                        ProgressHelper.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the request become OTHER_ERROR carrying the
            // exception message.
            ProgressHelper.getInstance().dismiss();
            if (listener != null) {
                listener.onResultError(ErrorCode.OTHER_ERROR.getErrorCode(), e.getMessage());
            }
        }
    }

    /*****
     * 加载签名串
     * @param context
     * @param bizId 业务流水号
     * @param listener
     */
    private void loadSignSerial(final Context context, final String bizId, final boolean showPinDialog,final int sCertType ,final boolean isFinishToSign, final GdcaResultListener listener) {
        // Fetches the sign serial for bizId and submits it when the certificate file it names
        // exists on the device; otherwise it reports CERT_NOT_EXIST. The PIN path follows the
        // protocolStatus field set during login, not a value from this response.
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        try {
            SignApi.querySignSerial(context, bizId, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onBefore() {
                    ProgressHelper.getInstance().show(context);
                }

                // Left empty; progress is dismissed in each outcome branch or later by the submit
                // step instead.
                @Override
                public void onAfter() {
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        // HTML escaping is disabled so that characters such as '=' or '<' in the
                        // serial's hash strings stay unescaped when the parsed object is
                        // serialised again.
                        SignSerial signSerial = gson.fromJson(response.getContent(), SignSerial.class);
                        if( CertWriter.certExists(context, signSerial.getSignCertUuid())){
                            //证书存在
                            if (protocolStatus == PinProtocol.AUTO_PIN.getType()) {
                                //上送签名串
                                submitSignSerialAuto(context, false, signSerial, bizId, listener);
                            } else {
                                //上送签名串
                                submitSignSerial(context, false, signSerial, bizId, showPinDialog,sCertType,isFinishToSign,listener);
                            }
                        }else{
                            ProgressHelper.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                            }
                        }
                    } else {
                        ProgressHelper.getInstance().dismiss();
                        if (listener != null) {
                            listener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            ProgressHelper.getInstance().dismiss();
            if (listener != null) {
                listener.onResultError(ErrorCode.OTHER_ERROR.getErrorCode(), e.getMessage());
            }
        }
    }

    /**
     * 签名，用于签名和验签流程
     *
     * @param context      上下文
     * @param originHash   原文摘要值
     * @param voucherId 交易凭证号
     * @param listener     回调监听
     */
    public void signHash(Context context,
                         String originHash,
                         String voucherId,
                         GdcaSignResultListener listener) {

        // Defaults isShowWait to true.
        signHash(context, originHash, voucherId, true, listener);
    }

    /**
     * 签名，用于签名和验签流程
     *
     * @param context      上下文
     * @param originHash   原文hash值
     * @param voucherId 交易凭证号
     * @param isShowWait   是否显示等待框
     * @param listener     回调监听
     */
    public void signHash(Context context,
                         String originHash,
                         String voucherId,
                         boolean isShowWait,
                         GdcaSignResultListener listener) {

        // Defaults autoFinish to true, which dispatchSign receives as isFinishToSign.
        signHash(context, originHash, voucherId, isShowWait, true, listener);
    }

    /**
     * 签名，用于签名和验签流程
     *
     * @param context      上下文
     * @param originHash   原文hash值
     * @param voucherId 交易凭证号
     * @param isShowWait   是否显示等待框
     * @param autoFinish
     * @param listener     交易签名回调监听函数
     */
    public void signHash( Context context,
                          String originHash,
                          String voucherId,
                          boolean isShowWait,
                          boolean autoFinish,
                          GdcaSignResultListener listener){

        // Signs one hash supplied by the caller. The voucher id is required here, while the login
        // check happens later, inside dispatchSign.
        if (StringUtils.isEmpty(voucherId)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.VOUCHERID_NULL_ERROR.getErrorCode(), ErrorCode.VOUCHERID_NULL_ERROR.getMsg());
            }
            return;
        }

        // Progress shows only when isShowWait is set.
        ProgressHelper.getInstance().setShowProgress(isShowWait);
        setVoucherId(voucherId);

        // Example: an originHash of "abc" becomes the list ["abc"], and uploadHashes later
        // Base64-encodes that to "YWJj".
        ArrayList<String> hashList = new ArrayList<>();
        hashList.add(originHash);

        // Cert type 1 (CERT_TYPE_SM2) with isServerHash false, and no extra PIN-check logic.
        dispatchSign(context, false,hashList, 1, autoFinish, false, listener);
    }

    public void signHashList(final Context context, final List<String> hashList, final String bizId, final GdcaSignResultListener listener) {
        // Defaults isShowWait to true.
        signHashList(context, hashList, bizId, true, listener);
    }

    public void signHashList(final Context context, final List<String> hashList, final String bizId, final boolean isShowWait, final GdcaSignResultListener listener) {
        // Defaults isFinishToSign to true.
        signHashList(context,hashList,bizId,isShowWait,true,listener);
    }

    /**
     * Signs a list of server hashes for a business id. bizId is stored as the voucher id, the list
     * is copied, and dispatchSign runs with cert type 0 (CERT_TYPE_RSA) and isServerHash true. The
     * login check happens later, inside dispatchSign.
     */
    public void signHashList(final Context context, final List<String> hashList, final String bizId, final boolean isShowWait,final boolean isFinishToSign, final GdcaSignResultListener listener) {
        ProgressHelper.getInstance().setShowProgress(isShowWait);
        setVoucherId(bizId);

        // Copying the list means that later changes to the caller's list do not affect the hashes
        // being signed.
        dispatchSign(context, true, new ArrayList<String>(hashList),  0, isFinishToSign,false, listener);
    }

    /**
     * Finds the signing certificate for the requested type and passes its uuid and key id to
     * uploadHashes. Type 1 goes through checkCert with full validation: a model exists, the
     * private key and uuid are present, the status is not 2 and the file is on the device. Any
     * other type uses getCert and only checks that the file exists.
     */
    private void dispatchSign(final Context context,final boolean isServerHash , final ArrayList<String> hashList, final int sCertType ,final boolean isFinishToSign,final boolean isCheckPinLogic , final GdcaSignResultListener listener){
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if(sCertType == 1){
            // checkPinProtocol is converted to an int here, so a non-numeric string would throw
            // before the request starts.
            CertManager.checkCert(context, sCertType, Integer.valueOf(checkPinProtocol) ,true,
                    new CertManager.CertCallback() {
                        @Override
                        public void onSuccess(GdcaCertModel model) {
                            if (model == null || TextUtils.isEmpty(model.getCryptPrivKey()) || TextUtils.isEmpty(model.getUuid())) {
                                if(listener != null){
                                    listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                                }
                                return;
                            }

                            if (model.getCertStatus() == 2) {
                                //证书过期
                                if (listener != null) {
                                    listener.onResultError(ErrorCode.CERT_OVERDUE.getErrorCode(), ErrorCode.CERT_OVERDUE.getMsg());
                                }
                                return;
                            }

                            if (CertWriter.certExists(context, model.getUuid())) {
                                //发送签名
                                uploadHashes(context,isServerHash, hashList, isFinishToSign, model.getUuid(), model.getKeyId(), sCertType, isCheckPinLogic, listener);
                            } else {
                                if (listener != null) {
                                    listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (listener != null) {
                                listener.onResultError(code, msg);
                            }
                        }

                    });
        }else{
            // For types other than 1, the model is not checked for expiry or an empty key; only
            // its file has to exist on the device.
            CertManager.getCert(context, sCertType, Integer.valueOf(checkPinProtocol), new CertManager.CertCallback() {
                @Override
                public void onSuccess(GdcaCertModel model) {
                    if (CertWriter.certExists(context, model.getUuid())) {
                        //发送签名
                        uploadHashes(context, isServerHash, hashList, isFinishToSign, model.getUuid(), model.getKeyId(), sCertType, isCheckPinLogic, listener);
                    } else {
                        if (listener != null) {
                            listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    listener.onResultError(code, msg);
                }

            });
        }

    }


    /**
     * Turns the hashes into the values the hash signer expects. For the SM2 types, 1 or 2, each
     * hash string is Base64-encoded locally. For any other type the Base64 hashes are sent to the
     * server, which returns one ASN.1 pack per hash that is then signed instead. protocolStatus
     * then chooses the auto or the PIN signer.
     */
    private void uploadHashes(Context context,final boolean isServerHash , final ArrayList<String> hashList, final boolean isFinishToSign,
                              String uuid,
                              String keyId,
                              int sCertType,
                              final boolean isCheckPinLogic,
                              final GdcaSignResultListener listener) {


        try {
            if(sCertType == CERT_TYPE_SM2 || sCertType == CERT_TYPE_SM2_ORG){
                List<String> hashs = new ArrayList<>();
                for(String hash : hashList){
                    // Encodes the bytes of the hash string in the platform default charset without
                    // line breaks; for example "abc" gives "YWJj". The hash text is encoded as
                    // text and is not first decoded from hex.
                    String hashBase64 = Base64.encodeToString(hash.getBytes(), Base64.NO_WRAP);
                    hashs.add(hashBase64);
                }

                if (protocolStatus == PinProtocol.AUTO_PIN.getType()) {
                    sendSignRequest(context, uuid, keyId, isServerHash, hashs, sCertType, listener);
                } else {
                    sendSignRequestFlag(context, uuid, keyId, isServerHash, hashs, isFinishToSign, sCertType, isCheckPinLogic, listener);
                }

                return;
            }

            List<String> hashBase64List = new ArrayList<>();
            for(String hash : hashList){
                hashBase64List.add(Base64.encodeToString(hash.getBytes(), Base64.NO_WRAP));
            }

            // Progress is shown for this request in onBefore and dismissed in onAfter.
            SignApi.requestSignPack(context, hashBase64List, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onBefore() {
                    ProgressHelper.getInstance().show(context);
                }

                @Override
                public void onAfter() {
                    ProgressHelper.getInstance().dismiss();
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) throws JSONException {
                    if (response.isSuccess()) {
                        List<String> signAsn1s = new ArrayList<>();
                        try {

                            // The packs are taken in the server's order, and the asn1Pack string
                            // of each one becomes one entry of the list passed to the signer.
                            List<SignAsn1Pack> packs = JsonUtils.getInstance().parseList(response.getContent(), SignAsn1Pack.class);
                            for (SignAsn1Pack pack : packs) {
                                signAsn1s.add(pack.getAsn1Pack());
                            }

                            if (protocolStatus == PinProtocol.AUTO_PIN.getType()) {
                                sendSignRequest(context, uuid, keyId, isServerHash, signAsn1s, sCertType, listener);
                            } else {
                                sendSignRequestFlag(context, uuid, keyId, isServerHash, signAsn1s, isFinishToSign, sCertType, isCheckPinLogic, listener);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (listener != null) {
                            listener.onResultError(response.getCode(), response.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 手输口令方式上送签名串
     * @param context
     * @param signSerial
     * @param bizId 业务流水号
     * @param listener
     */
    private void submitSignSerial(final Context context, final boolean isScanQr, final SignSerial signSerial, final String bizId,
                                  final boolean showPinDialog,int sCertType,
                                  final boolean isFinishToSign,
                                  final GdcaResultListener listener) {
        // Dismisses progress before the PIN-based serial signer starts. Result code 1 becomes
        // onResultSuccess with an empty string; any other code becomes onResultError with the
        // signer's id and data.
        ProgressHelper.getInstance().dismiss();
        SerialSigner.getInstance().signWithPin(context, isScanQr, signSerial, bizId, showPinDialog,sCertType,isFinishToSign, new SerialSigner.SerialSignCallback() {
            @Override
            public void onResult(int code, int id, String data) {
                if (code == 1) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultSuccess("");
                    }
                } else {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(id, data);
                    }
                }
            }
        });
    }

    /***
     * 免密协议方式上送签名串
     * @param context
     * @param signSerial
     * @param bizId
     * @param listener
     */
    private void submitSignSerialAuto(final Context context, final boolean isScanQr, final SignSerial signSerial, final String bizId, final GdcaResultListener listener) {
        // PIN-free version: passes the device id to the signer, and progress stays visible until
        // the result arrives.
        SerialSigner.getInstance().signWithoutPin(context, isScanQr,bizId, signSerial, DeviceUtils.getDeviceId(context), null, new SerialSigner.SerialSignCallback() {
            @Override
            public void onResult(int code, int id, String data) {
                if (code == 1) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultSuccess("");
                    }
                } else {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(id, data);
                    }
                }
            }
        });
    }

    /**
     * Signs a claimed CA task with a PIN through CaLoginManager, using the task's sign id as a
     * string, its sign hash and sign-cert uuid, plus the scan flag, cert type, task id and the
     * local certificate's uuid and key id. Code 1 parses the returned JSON and passes its sign
     * info to the listener.
     */
    private void caSignWithPin(final Context context, int isFromQr, final CaTaskData data,
                               final boolean isScanQr,
                               int sCertType,
                               String taskId,
                               String uuid,
                               String keyId,
                               final GdcaCALoginListener listener) {
        ProgressHelper.getInstance().dismiss();
        CaLoginManager.getInstance().signWithPin(context, isFromQr, String.valueOf(data.getSignInfo().getId()),
                data.getSignInfo().getSignHash(),
                data.getSignInfo().getSignCertUuid(),
                isScanQr, sCertType,taskId,uuid,keyId,new CaLoginManager.CaLoginCallback() {
                    @Override
                    public void onResult(int code, int id, String data) {
                        ProgressHelper.getInstance().dismiss();
                        if (code == 1) {
                            // Inside onResult the name data refers to the callback's String
                            // result, which shadows the outer CaTaskData parameter.
                            CaTaskData taskData = new GsonBuilder()
                                    .disableHtmlEscaping()
                                    .create()
                                    .fromJson(data, CaTaskData.class);

                            if (listener != null) {
                                listener.onResultSuccess(taskData.getSignInfo());
                            }
                        } else if (code == 10003) {
                            // Code 10003 shows the PIN_INPUT_CANCEL toast and then reports the
                            // signer's id and data.
                            Toast.makeText(context, ErrorCode.PIN_INPUT_CANCEL.getMsg(), Toast.LENGTH_SHORT).show();

                            if (listener != null) {
                                listener.onResultError(id, data);
                            }
                        } else {

                            // For other codes a toast appears only when id equals PIN_MATCH_ERROR;
                            // the error is reported in either case.
                            if(id == ErrorCode.PIN_MATCH_ERROR.getErrorCode()){
                                Toast.makeText(context, ErrorCode.PIN_MATCH_ERROR.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                            if (listener != null) {
                                listener.onResultError(id, data);
                            }
                        }
                    }
                });
    }

    /**
     * PIN-free version of caSignWithPin: the device id is passed to signWithoutPin, and the result
     * codes 1 and 10003 and the rest are handled in the same way.
     */
    private void caSignNoPin(final Context context, int isFromQr, final CaTaskData data,
                             int sCertType,
                             String taskId,
                             String uuid,
                             String keyId,
                             final GdcaCALoginListener listener) {


        CaLoginManager.getInstance().signWithoutPin(context, isFromQr, String.valueOf(data.getSignInfo().getId()),
                data.getSignInfo().getSignHash(),
                data.getSignInfo().getSignCertUuid(), DeviceUtils.getDeviceId(context), null, sCertType,taskId,uuid,keyId,  new CaLoginManager.CaLoginCallback() {
                    @Override
                    public void onResult(int code, int id, String data) {
                        if (code == 1) {
                            ProgressHelper.getInstance().dismiss();
                            CaTaskData taskData = new GsonBuilder()
                                    .disableHtmlEscaping()
                                    .create()
                                    .fromJson(data, CaTaskData.class);

                            if (listener != null) {
                                listener.onResultSuccess(taskData.getSignInfo());
                            }
                        } else if (code == 10003) {
                            Toast.makeText(context, ErrorCode.PIN_INPUT_CANCEL.getMsg(), Toast.LENGTH_SHORT).show();

                            if (listener != null) {
                                listener.onResultError(id, data);
                            }
                        } else {
                            ProgressHelper.getInstance().dismiss();
                            if(id == ErrorCode.PIN_MATCH_ERROR.getErrorCode()){
                                Toast.makeText(context, ErrorCode.PIN_MATCH_ERROR.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                            if (listener != null) {
                                listener.onResultError(id, data);
                            }
                        }
                    }
                });
    }

    /**
     * Reached when the user rejects a claimed task in doCaLogin. Only the task's sign id and
     * isFromQr go to processTask. Code 1 returns the parsed sign info, 10003 shows the cancel
     * toast, and any other code reports the error.
     */
    private void caSign(final Context context, int isFromQr, final CaTaskData data, final GdcaCALoginListener listener) {

        CaLoginManager.getInstance().processTask(context, isFromQr, String.valueOf(data.getSignInfo().getId()), new CaLoginManager.CaLoginCallback() {
            @Override
            public void onResult(int code, int id, String data) {
                if (code == 1) {
                    ProgressHelper.getInstance().dismiss();
                    CaTaskData taskData = new GsonBuilder()
                            .disableHtmlEscaping()
                            .create()
                            .fromJson(data, CaTaskData.class);

                    if (listener != null) {
                        listener.onResultSuccess(taskData.getSignInfo());
                    }
                } else if (code == 10003) {
                    Toast.makeText(context, ErrorCode.PIN_INPUT_CANCEL.getMsg(), Toast.LENGTH_SHORT).show();

                    if (listener != null) {
                        listener.onResultError(id, data);
                    }
                } else {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(id, data);
                    }
                }
            }
        });
    }


    /**
     * Reject path of the channel and parameter logins: fetches the task by its claim serial. Code
     * 1 returns the parsed sign info; any other code goes to onResultError.
     */
    private void caFetchTask( Context context,  String sn, final GdcaCALoginListener listener) {
        CaLoginManager.getInstance().fetchTask(context, sn,
                new CaLoginManager.CaLoginCallback() {
                    @Override
                    public void onResult(int code, int id, String data) {
                        if (code == 1) {
                            ProgressHelper.getInstance().dismiss();
                            CaTaskData taskData = new GsonBuilder()
                                    .disableHtmlEscaping()
                                    .create()
                                    .fromJson(data, CaTaskData.class);

                            if (listener != null) {
                                listener.onResultSuccess(taskData.getSignInfo());
                            }
                        } else {
                            ProgressHelper.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(id, data);
                            }
                        }
                    }
                });
    }

    /**
     * PIN-free hash signing through HashSigner with the device id. Code 1 returns the signer's
     * list of SignP7 results; any other code returns its id and message. Progress is dismissed on
     * both outcomes.
     */
    private void sendSignRequest(final Context context, String uuid,
                                 String keyId,
                                 final boolean isServerHash,
                                 final List<String> hashList,
                                 int sCertType,
                                 final GdcaSignResultListener listener) {
        HashSigner.getInstance().signWithoutPin(context, uuid, keyId, isServerHash,hashList,
                DeviceUtils.getDeviceId(context), sCertType, null, new HashSigner.HashSignCallback() {
                    @Override
                    public void onResult(int code, int id, String data, List<SignP7> serverSignP7) {
                        if (code == 1) {
                            ProgressHelper.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultSuccess(serverSignP7);
                            }
                        } else {
                            ProgressHelper.getInstance().dismiss();
                            if (listener != null) {
                                listener.onResultError(id, data);
                            }
                        }
                    }
                });
    }

    /**
     * PIN-based hash signing: progress is dismissed before the signer starts and again when its
     * result arrives.
     */
    private void sendSignRequestFlag(final Context context, String uuid,
                                     String keyId,
                                     final boolean isServerHash,
                                     final List<String> hashList, final boolean isFinishToSign, int sCertType, final boolean isCheckPinLogic, final GdcaSignResultListener listener) {
        ProgressHelper.getInstance().dismiss();

        // isServerHash, isFinishToSign, the cert type and isCheckPinLogic are passed through
        // unchanged from dispatchSign.
        HashSigner.getInstance().signWithPin(context, uuid,  keyId,isServerHash,hashList,  isFinishToSign, sCertType,isCheckPinLogic, new HashSigner.HashSignCallback() {
            @Override
            public void onResult(int code, int id, String data, List<SignP7> serverSignP7) {
                if (code == 1) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultSuccess(serverSignP7);
                    }
                } else {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(id, data);
                    }
                }
            }
        });
    }


    /****
     *  身份证ocr识别
     *
     * @param context
     * @param bizId 业务流水号
     * @param listener
     */
    public void startIdentityOcr(final Context context, String bizId, final GdcaIdentityOcrListener listener) {

        // Feature gate in the same form as requestAuth, here against the Ocr and OcrOrFaceplus
        // channel names.
        if("OcrAndFaceplus".equals(AuthChannel.Ocr.toString()) ||
                "OcrAndFaceplus".equals(AuthChannel.OcrOrFaceplus.toString())){

        }else{
            if(listener != null){
                listener.onIdentityOcrError(ErrorCode.FUNCTION_NOT_PUBLIC.getErrorCode(), ErrorCode.FUNCTION_NOT_PUBLIC.getMsg());
            }
            return;
        }

        if (!loggedIn) {
            if (listener != null) {
                listener.onIdentityOcrError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        // An empty bizId gets PARAMETER_NULL_ERROR with a prefix naming the business serial
        // number.
        if (StringUtils.isEmpty(bizId)) {
            if (listener != null) {
                listener.onIdentityOcrError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), "唯一业务流水号"+ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }


        ProgressHelper.getInstance().setShowProgress(true);
        // First obtains a voucher id for bizId, without a phone number, through getVoucherId, then
        // stores it.
        getVoucherId(context, bizId, null, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String data) {
                setVoucherId(data);
                // voucherId here is the static field, just overwritten with the fetched value on
                // the line above.
                IdentityVerifier.getInstance().tackPicture(context, voucherId, listener);
            }

            @Override
            public void onResultError(int id, String msg) {
                if (listener != null) {
                    listener.onIdentityOcrError(id, msg);
                }
            }
        });
    }

    /****
     *  身份证ocr识别
     * @param context
     * @param qrCode
     * @param listener
     */
    public void startIdentityOcrType(final Context context, int identityOcrType, String qrCode, final GdcaIdentityOcrListener listener) {

        if("OcrAndFaceplus".equals(AuthChannel.Ocr.toString()) ||
                "OcrAndFaceplus".equals(AuthChannel.OcrOrFaceplus.toString())){

        }else{
            if(listener != null){
                listener.onIdentityOcrError(ErrorCode.FUNCTION_NOT_PUBLIC.getErrorCode(), ErrorCode.FUNCTION_NOT_PUBLIC.getMsg());
            }
            return;
        }

        if (!loggedIn) {
            listener.onIdentityOcrError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);

        // Recognition runs directly from the given type and QR code, without fetching a voucher id
        // first.
        IdentityVerifier.recognize(context, identityOcrType, qrCode, listener);
    }

    /**
     * 人证识别
     *
     * @param context     上下文
     * @param listener    回调函数
     */
    public void startIdentityCompare(Context context, String base64, String name, String idCardNo, final GdcaIdentityCompareListener listener) {

        if("OcrAndFaceplus".equals(AuthChannel.Ocr.toString()) ||
                "OcrAndFaceplus".equals(AuthChannel.OcrOrFaceplus.toString())){

        }else{
            if(listener != null){
                listener.onIdentityCompareError(ErrorCode.FUNCTION_NOT_PUBLIC.getErrorCode(),
                        ErrorCode.FUNCTION_NOT_PUBLIC.getMsg());
            }
            return;
        }

        if (!loggedIn) {
            listener.onIdentityCompareError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            return;
        }
        ProgressHelper.getInstance().setShowProgress(true);
        // Passes the Base64 image, name and ID card number straight to IdentityVerifier.compare.
        IdentityVerifier.compare(context, base64, name, idCardNo, listener);
    }

    /**
     * 口令修改
     *
     * @param context
     * @param bizId    流水号
     * @param listener
     */
    public void editPin(final Context context, final String bizId, final GdcaResultListener listener) {

        // A PIN change is allowed only under the hand-typed PIN protocol; AUTO_PIN gives
        // PIN_EDIT_ERROR before the bizId check. bizId is stored as the voucher id, and the
        // current certificate's uuid goes to EventReporter.editPin.
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (protocolStatus == PinProtocol.AUTO_PIN.getType()) {
            //免密协议不可进行修改
            if (listener != null) {
                listener.onResultError(ErrorCode.PIN_EDIT_ERROR.getErrorCode(), ErrorCode.PIN_EDIT_ERROR.getMsg());
            }

            return;
        }

        if (StringUtils.isEmpty(bizId)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.VOUCHERID_NULL_ERROR.getErrorCode(), ErrorCode.VOUCHERID_NULL_ERROR.getMsg());
            }

            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);
        setVoucherId(bizId);

        CertManager.getCert(context, 0, 0,
                new CertManager.CertCallback() {

                    @Override
                    public void onSuccess(GdcaCertModel model) {
                        EventReporter.getInstance().editPin(context, model.getUuid(), new EventReporter.EditPinListener() {
                            @Override
                            public void onResult(int code) {
                                // Code 1 removes the cached PIN entry keyed bizId + "_0" and
                                // reports success; any other code is reported as USER_CANCEL_CODE.
                                if (code == 1) {
                                    if (listener != null) {
                                        //移除缓存口令
                                        SdkManager.getInstance().getCachePinInfoMap().remove(bizId + "_0");
                                        listener.onResultSuccess("");
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onResultError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        listener.onResultError(code, msg);
                    }

                });
    }


    /**
     * 口令重置
     *
     * @param context
     * @param bizId    流水号
     * @param listener
     */
    public void resetPin(final Context context, String bizId, final GdcaResultListener listener) {

        // Resets the PIN, under the hand-typed protocol only. After checking that the certificate
        // model exists and that its file is on the device, it lets handleAuthInfo choose how the
        // user proves their identity, passing the model's key type.
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (protocolStatus == PinProtocol.AUTO_PIN.getType()) {
            //免密协议不可进行重置
            if (listener != null) {
                listener.onResultError(ErrorCode.PIN_RESET_ERROR.getErrorCode(), ErrorCode.PIN_RESET_ERROR.getMsg());
            }

            return;
        }

        if (StringUtils.isEmpty(bizId)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.VOUCHERID_NULL_ERROR.getErrorCode(), ErrorCode.VOUCHERID_NULL_ERROR.getMsg());
            }

            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);
        setVoucherId(bizId);

        //验证证书是否存在
        CertManager.getCert(context, 0, 0,
                new CertManager.CertCallback() {

                    @Override
                    public void onSuccess(GdcaCertModel model) {
                        if (model == null) {
                            if (listener != null) {
                                listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                            }

                            return;
                        }

                        if (!CertWriter.certExists(context, model.getUuid())) {
                            if (listener != null) {
                                listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                            }

                            return;
                        }

                        // null is passed for the auth info because handleAuthInfo fetches it again
                        // from the server.
                        handleAuthInfo(context, null, model.getKeytype(), listener);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        listener.onResultError(code, msg);
                    }

                });
    }

    private void loadPersonAuth(final Context context, String uuid, final GdcaResultListener listener) {
        try {
            HttpApi.queryPersonAuth(context, voucherId, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        Gson gson = new Gson();
                        PersonAuthInfo info = gson.fromJson(response.getContent(), PersonAuthInfo.class);
                        if (info.getRealAuth() == 1) {
                            //已认证
                            handleAuthInfo(context, info, uuid, listener);
                        } else {
                            //未认证
                            listener.onResultError(ErrorCode.AUTH_ERROR.getErrorCode(), ErrorCode.AUTH_ERROR.getMsg());
                        }
                    } else {
                        listener.onResultError(response.getCode(), response.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the person's auth level for the stored voucher id. Level 2 resets the PIN through
     * PinResetVerifier. Any other level first verifies an SMS code for the voucher (mode 1) and
     * then calls EventReporter.resetPin with the key type. A failed or abandoned SMS check is
     * reported as USER_CANCEL_CODE.
     */
    private void handleAuthInfo(final Context context, final PersonAuthInfo personAuthInfo, final String keytype, final GdcaResultListener listener) {
        try {
            HttpApi.queryPersonAuth(context, voucherId, new RequestCallBack() {
                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    ProgressHelper.getInstance().dismiss();
                    if (listener != null) {
                        listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    if (listener != null) {
                        listener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (listener != null) {
                        listener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        Gson gson = new Gson();
                        PersonAuthInfo info = gson.fromJson(response.getContent(), PersonAuthInfo.class);


                        if (info.getAuthLevel() == 2) {
                            PinResetVerifier.getInstance().resetPin(context, info, keytype, listener);

                        } else {
                            //验证手机短信
                            EventReporter.getInstance().verifySms(context, voucherId, 1, new EventReporter.SmsVerifyListener() {
                                @Override
                                public void onResult(int code, String json) {
                                    if (code == 1) {
                                        // The SMS result string is stored in the static field
                                        // before the reset request, which runs after it.
                                        SdkManager.setSmsCodeValidUuid(json);

                                        // A successful reset removes the cached PIN entry keyed
                                        // SdkManager.voucherId + "_0", the id that resetPin stored
                                        // from bizId.
                                        EventReporter.getInstance().resetPin(context, keytype, new EventReporter.ResetPinListener() {
                                            @Override
                                            public void onResult(int code, int id, String msg) {
                                                if (code == 1) {
                                                    ProgressHelper.getInstance().dismiss();
                                                    if (listener != null) {

                                                        //移除缓存口令
                                                        SdkManager.getInstance().getCachePinInfoMap().remove(SdkManager.voucherId + "_0");
                                                        listener.onResultSuccess("");
                                                    }
                                                } else {
                                                    ProgressHelper.getInstance().dismiss();
                                                    if (listener != null) {
                                                        listener.onResultError(id, msg);
                                                    }
                                                }
                                            }
                                        });

                                    } else {
                                        ProgressHelper.getInstance().dismiss();
                                        if (listener != null) {
                                            listener.onResultError(ErrorCode.USER_CANCEL_CODE.getErrorCode(), ErrorCode.USER_CANCEL_CODE.getMsg());
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        listener.onResultError(response.getCode(), response.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****
     * @param context
     * @param qrCode 扫描二维码时的返回结果字符串
     */
    public void startCaLoginSecondFlagPlain(Context context, String qrCode) {
        onPinStep(context, qrCode, null);
    }

    /**
     * @param context
     * @param qrCode 扫描二维码返回的结果
     * @param sn
     */
    public void onPinStep(Context context, String qrCode, String sn) {
        //空实现
    }


    /**
     * 人脸识别(webank)
     * @param context
     * @param userName
     * @param idNum
     * @param bizId
     * @param listener
     */
    public void startWebankAuth(Context context, String userName, String idNum, String bizId, GdcaResultListener listener) {

        // Gate against the Webank channel name only. Login, user name and ID number are then
        // required.
        if("OcrAndFaceplus".equals(AuthChannel.Webank.toString())){

        }else{
            if(listener != null){
                listener.onResultError(ErrorCode.FUNCTION_NOT_PUBLIC.getErrorCode(), ErrorCode.FUNCTION_NOT_PUBLIC.getMsg());
            }
            return;
        }

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }


        if (StringUtils.isEmpty(userName)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ""+ ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }


        if (StringUtils.isEmpty(idNum)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ""+ ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);
        // Unlike the Faceplus flow, no voucher id is fetched first; bizId is passed to WebankAuth
        // as given.
        WebankAuth.getInstance().startAuth(context, userName, idNum, bizId, listener);
    }

    /**
     * 人脸识别（faceplus）
     * @param bizId
     * @param userName
     * @param idNum
     * @param listener
     */
    public void startFaceplusAuth(Context context, String bizId, String userName, String idNum, String mobilePhone, GdcaResultListener listener) {

        // Gate against the Faceplus and OcrOrFaceplus channel names.
        if("OcrAndFaceplus".equals(AuthChannel.Faceplus.toString()) ||
                "OcrAndFaceplus".equals(AuthChannel.OcrOrFaceplus.toString())){

        }else{
            if(listener != null){
                listener.onResultError(ErrorCode.FUNCTION_NOT_PUBLIC.getErrorCode(), ErrorCode.FUNCTION_NOT_PUBLIC.getMsg());
            }
            return;
        }

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }


        // All four inputs are required. An empty bizId gets a message prefixed with the business
        // serial label; the others get the plain PARAMETER_NULL_ERROR text.
        if (StringUtils.isEmpty(bizId)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), "唯一业务流水号"+ ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(userName)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ""+ ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }


        if (StringUtils.isEmpty(idNum)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ""+ ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(mobilePhone)) {
            if (listener != null) {
                listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ""+ ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }



        ProgressHelper.getInstance().setShowProgress(true);
        // Uses the same two steps as startIdentityOcr: fetch the voucher id for bizId, store it,
        // then start Faceplus with the static field.
        getVoucherId(context, bizId, null, new GdcaResultListener() {
            @Override
            public void onResultSuccess(String data) {
                setVoucherId(data);
                FaceplusAuth.getInstance().startAuth(context, voucherId, userName, idNum, mobilePhone, listener);
            }

            @Override
            public void onResultError(int id, String msg) {
                if (listener != null) {
                    listener.onResultError(id, msg);
                }
            }
        });


    }

    /**
     * 通过流水号获取凭证号
     * @param serialNo
     * @param tel
     */
    public void getVoucherId(final Context context, String serialNo, final String tel, final GdcaResultListener resultListener) {

        // Obtains the voucher id for a business serial number. With a phone number, it first looks
        // for an existing voucher for that phone: finding one gives
        // VOUCHERID_ALREADY_EXISTS_ERROR, while any error from that lookup, network failures
        // included, falls through to the serial-number query. Example: with tel null the query
        // runs at once with tel null.
        if (!loggedIn) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(serialNo)) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), "唯一业务流水号"+ ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }

        if (!TextUtils.isEmpty(tel)) {
            getVoucherIdWithPhoneNo(context, tel, new GdcaResultListener() {
                @Override
                public void onResultSuccess(String data) {
                    if (resultListener != null) {
                        resultListener.onResultError(ErrorCode.VOUCHERID_ALREADY_EXISTS_ERROR.getErrorCode(),  "当前手机号已存在凭证号，请勿重复生成！");
                    }
                }

                @Override
                public void onResultError(int id, String msg) {
                    queryVoucherByPhone(context, serialNo, tel, resultListener);
                }
            });
        } else {
            queryVoucherByPhone(context, serialNo, tel, resultListener);
        }

    }

    /**
     * Calls VoucherApi.queryVoucherId with the serial number and the optional phone and returns
     * the voucherId field of the response. A response without a non-empty voucherId gives
     * OTHER_ERROR, and content that cannot be parsed gives JSON_ERROR.
     */
    private void queryVoucherByPhone(Context context, String serialNo, String tel, final GdcaResultListener resultListener) {

        ProgressHelper.getInstance().setShowProgress(true);

        try {
            VoucherApi.queryVoucherId(context, serialNo, tel, new RequestCallBack() {
                @Override
                public void onError(int id, Call call, Exception e) {
                    if (resultListener != null) {
                        resultListener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    super.onTimeout(isUserRequest, msg);
                    if (resultListener != null) {
                        resultListener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (resultListener != null) {
                        resultListener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {

                    if (response.isSuccess()) {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(response.getContent());

                            String voucherId = null;
                            // has() is checked first, so a missing field leaves voucherId null and
                            // leads to OTHER_ERROR below.
                            if(jsonObj.has("voucherId")){
                                voucherId = jsonObj.optString("voucherId");
                            }

                            if (!StringUtils.isEmpty(voucherId)) {
                                if (resultListener != null) {
                                    resultListener.onResultSuccess(voucherId);
                                }
                            } else {
                                if (resultListener != null) {
                                    resultListener.onResultError(ErrorCode.OTHER_ERROR.getErrorCode(), ErrorCode.OTHER_ERROR.getMsg());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (resultListener != null) {
                                resultListener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), ErrorCode.JSON_ERROR.getMsg());
                            }
                        }


                    } else {
                        if (resultListener != null) {
                            resultListener.onResultError(response.getCode(), response.getMessage());
                        }
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building the request are only printed, and no listener
            // callback follows.
            e.printStackTrace();
        }
    }

    /**
     * 通过手机号获取凭证号
     * @param tel
     */
    public void getVoucherIdWithPhoneNo(final Context context, String tel, final GdcaResultListener resultListener) {

        // Looks up the voucher id bound to a phone number, with the same response handling as
        // queryVoucherByPhone. getVoucherId treats a success here as a duplicate and a failure as
        // the signal to query by serial number.
        if (!loggedIn) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(tel)) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ""+ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);

        try {
            VoucherApi.queryVoucherIdByPhone(context, tel, new RequestCallBack() {
                @Override
                public void onError(int id, Call call, Exception e) {
                    if (resultListener != null) {
                        resultListener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    super.onTimeout(isUserRequest, msg);
                    if (resultListener != null) {
                        resultListener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (resultListener != null) {
                        resultListener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {

                    if (response.isSuccess()) {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(response.getContent());

                            String voucherId = null;
                            if(jsonObj.has("voucherId")){
                                voucherId = jsonObj.optString("voucherId");
                            }

                            if (!StringUtils.isEmpty(voucherId)) {
                                if (resultListener != null) {
                                    resultListener.onResultSuccess(voucherId);
                                }
                            } else {
                                if (resultListener != null) {
                                    resultListener.onResultError(ErrorCode.OTHER_ERROR.getErrorCode(), ErrorCode.OTHER_ERROR.getMsg());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (resultListener != null) {
                                resultListener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), ErrorCode.JSON_ERROR.getMsg());
                            }
                        }


                    } else {

                        if (resultListener != null) {
                            resultListener.onResultError(response.getCode(), response.getMessage());
                        }

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 凭证号补充手机号
     * @param voucherId
     * @param mobilePhone
     */
    public void appendPhoneNo(final Context context, String voucherId, String mobilePhone, final GdcaResultListener resultListener) {

        // Binds a phone number to an existing voucher; a login, the voucher id and the phone are
        // all required. Success returns a fixed confirmation message rather than data from the
        // server.
        if (!loggedIn) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(voucherId)) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.VOUCHERID_NULL_ERROR.getErrorCode(), ErrorCode.VOUCHERID_NULL_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(mobilePhone)) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ""+ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);

        try {
            VoucherApi.appendPhoneNo(context, voucherId, mobilePhone, new RequestCallBack() {
                @Override
                public void onError(int id, Call call, Exception e) {
                    if (resultListener != null) {
                        resultListener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    super.onTimeout(isUserRequest, msg);
                    if (resultListener != null) {
                        resultListener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (resultListener != null) {
                        resultListener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {

                    if (response.isSuccess()) {
                        if (resultListener != null) {
                            resultListener.onResultSuccess("凭证号补充手机号成功");
                        }
                    } else {
                        resultListener.onResultError(response.getCode(), response.getMessage());

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Face-sign step after startSign's loadCert. It sends bizId, the phone values, user name, ID
     * number, the caller's hash and the model's signing certificate to requestFaceSign, expects a
     * sessionId and signHash back, and passes both, with the model's uuid, to submitSignWithCert
     * with isWebank true.
     */
    private void signCertFlow(final Context context,
                              String bizId,
                              String tel,
                              String userName,
                              String idNumber,
                              final String mobilePhone,
                              final String originHash ,
                              GdcaCertModel model,
                              final boolean isShowWait,
                              final int sCertType ,
                              final boolean isFinishToSign,

                              final GdcaResultListener listener) {
        try {
            SignApi.requestFaceSign(context,
                    bizId,
                    tel,
                    userName,
                    idNumber,
                    mobilePhone,
                    originHash,
                    model.getSignCert(), new RequestCallBack() {

                        @Override
                        public void onBefore() {
                            super.onBefore();
                            // Progress is shown in onBefore and dismissed in onAfter only when
                            // isShowWait is set.
                            if (isShowWait) {
                                ProgressHelper.getInstance().show(context);
                            }
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            if (isShowWait) {
                                ProgressHelper.getInstance().dismiss();
                            }
                        }

                        @Override
                        public void onError(int id, Call call, Exception e) {
                            if (listener != null) {
                                listener.onResultError(id, e.getMessage());
                            }
                        }

                        @Override
                        public void onTimeout(boolean isUserRequest, String msg) {
                            super.onTimeout(isUserRequest, msg);
                            if (listener != null) {
                                listener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            if (listener != null) {
                                listener.onResultError(code, msg);
                            }
                        }

                        @Override
                        public void onSuccess(ResponseContent response) throws JSONException {
                            if (response.isSuccess()) {


                                JSONObject jsonObj = new JSONObject(response.getContent());

                                String sessionId = jsonObj.optString("sessionId", "");
                                final String signHash = jsonObj.optString("signHash", "");
                                // optString defaults both values to an empty string, so a missing
                                // field and an empty one both end as OTHER_ERROR.
                                if (StringUtils.isEmpty(sessionId) || StringUtils.isEmpty(signHash)) {
                                    //签名数据错误
                                    listener.onResultError(ErrorCode.OTHER_ERROR.getErrorCode(), ErrorCode.OTHER_ERROR.getMsg());
                                    return;
                                }

                                submitSignWithCert(context,
                                        bizId,
                                        tel,
                                        userName,
                                        model.getUuid(),
                                        sessionId,
                                        signHash,
                                        true,
                                        isShowWait,
                                        sCertType,
                                        isFinishToSign,
                                        listener);

                            } else {
                                listener.onResultError(response.getCode(), response.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * FaceCertSigner receives the listener as well as its own callback. The callback turns code 1
     * into onResultSuccess with an empty string and any other code into onResultError(id, data).
     */
    private void submitSignWithCert(final Context context, final String bizId, final String tel, final String userName,
                                    String uuid, String sessionId, String signHash, final boolean isWebank, final boolean isShowWait,
                                    int sCertType,
                                    final boolean isFinishToSign,
                                    final GdcaResultListener listener) {
        FaceCertSigner.getInstance().sign(context,
                bizId,
                tel,
                userName,
                uuid,
                sessionId,
                signHash,
                isWebank, isShowWait,sCertType,isFinishToSign, listener, new FaceCertSigner.FaceSignCallback() {

                    @Override
                    public void onResult(int code, int id, String data) {
                        if (code == 1) {
                            if (listener != null) {
                                listener.onResultSuccess("");
                            }
                        } else {
                            if (listener != null) {
                                listener.onResultError(id, data);
                            }
                        }
                    }
                });
    }

    /**
     * Generates a certificate for the given user and model through CertGenerator, after the login
     * check only.
     */
    public void startSignModel(String userId,
                               GdcaCertModel model,
                               GdcaResultListener listener) {
        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        CertGenerator.generate(userId, model, listener);

    }

    /**
     * Signs one hash with the uuid and key id of a model supplied by the caller; model must be
     * non-null because its getters are called directly.
     */
    public void startSignWithModel(Context context,
                                   String originHash,
                                   GdcaCertModel model,
                                   boolean isShowWait,
                                   GdcaResultListener listener) {

        if (!loggedIn) {
            if (listener != null) {
                listener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        CertGenerator.signWithModel(context, model.getUuid(), model.getKeyId(), originHash, isShowWait, false,listener);
    }

    /**
     * Needs at least one of bizId and mobilePhone. For example, an empty bizId with a non-empty
     * phone passes, while both empty give PARAMETER_NULL_ERROR. VoucherApi.findVoucherId receives
     * the phone first, and the voucherId field is read as in the other voucher queries.
     */
    public void findVoucherId(Context context, String bizId, String mobilePhone, final GdcaResultListener resultListener) {
        if (!loggedIn) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.SDK_CHECK_ERROR.getErrorCode(), ErrorCode.SDK_CHECK_ERROR.getMsg());
            }
            return;
        }

        if (StringUtils.isEmpty(mobilePhone) && StringUtils.isEmpty(bizId)) {
            if (resultListener != null) {
                resultListener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), "唯一业务流水号或手机号"+ ErrorCode.PARAMETER_NULL_ERROR.getMsg());
            }
            return;
        }

        ProgressHelper.getInstance().setShowProgress(true);

        try {
            VoucherApi.findVoucherId(context, mobilePhone, bizId, new RequestCallBack() {
                @Override
                public void onError(int id, Call call, Exception e) {
                    if (resultListener != null) {
                        resultListener.onResultError(id, e.getMessage());
                    }
                }

                @Override
                public void onTimeout(boolean isUserRequest, String msg) {
                    super.onTimeout(isUserRequest, msg);
                    if (resultListener != null) {
                        resultListener.onResultError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (resultListener != null) {
                        resultListener.onResultError(code, msg);
                    }
                }

                @Override
                public void onSuccess(ResponseContent response) {

                    if (response.isSuccess()) {

                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(response.getContent());

                            String voucherId = null;
                            // A missing or empty voucherId gives OTHER_ERROR; content that cannot
                            // be parsed gives JSON_ERROR.
                            if(jsonObj.has("voucherId")){
                                voucherId = jsonObj.optString("voucherId");
                            }

                            if (!StringUtils.isEmpty(voucherId)) {
                                if (resultListener != null) {
                                    resultListener.onResultSuccess(voucherId);
                                }
                            } else {
                                if (resultListener != null) {
                                    resultListener.onResultError(ErrorCode.OTHER_ERROR.getErrorCode(), ErrorCode.OTHER_ERROR.getMsg());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (resultListener != null) {
                                resultListener.onResultError(ErrorCode.JSON_ERROR.getErrorCode(), ErrorCode.JSON_ERROR.getMsg());
                            }
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.onResultError(response.getCode(), response.getMessage());
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
