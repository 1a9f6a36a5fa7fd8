/*
 * Runs the face verification SDK's entry point: a process-wide singleton takes the caller's
 * Bundle, checks it, logs in to the backend and later opens the verification screen. init sets up
 * the HTTP client and crash reporting. It then has parseInputBundle check each field in a fixed
 * order, copy accepted values into the static Param store, build a device-info string and send the
 * login request. The chain stops at the first failure, and every validation or login outcome goes
 * to the FaceVerifyLoginListener given to init. The verification activity later reads settings,
 * lip string, activity types and file paths back through the getters, and reports to whichever
 * result listener a start method registered.
 */
package com.webank.wbcloudfaceverify2.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.bugly.webank.crashreport.CrashReport;
import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeLog;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;
import com.webank.wbcloudfaceverify2.Request.LoginRequest;
import com.webank.wbcloudfaceverify2.Request.Param;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyActivity;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;

import java.io.IOException;
import java.io.Serializable;

/**
 * Sdk对外主类
 */
public class WbCloudFaceVerifySdk {
    /**
     * Bundle keys read by parseInputBundle; the caller must use these exact strings when filling
     * the Bundle handed to init.
     */
    public static final String INPUT_DATA = "inputData";
    public static final String SHOW_SUCCESS_PAGE = "showSuccessPage";
    public static final String SHOW_FAIL_PAGE = "showFailPage";
    public static final String VIDEO_CHECK = "videoCheck";         //普通模式使用
    public static final String COLOR_MODE = "colorMode";
    public static final String SRC_PHOTO_STRING = "sourcePhotoStr";
    public static final String SRC_PHOTO_TYPE = "sourcePhotoType";
    public static final String YT_UFDMTCC_LOC = "ytUfdmtccLoc";
    public static final String YT_UFAT_LOC = "ytUfatLoc";
    /**
     * Allowed values for the COLOR_MODE key; BLACK is used when the key is absent.
     */
    public static final String WHITE = "white";
    public static final String BLACK = "black";
    /**
     * Static and replaced by setDeviceInfo with the value from CommonUtils.getNetType, so a value
     * set through setNetType does not survive a run of setDeviceInfo.
     */
    private static String netType;

    //activity内跳转使用
    private Context context;
    /**
     * Stored by startActivity and read back through getFaceVerifyResultListener, because the
     * launch Intent carries no extras.
     */
    private FaceVerifyResultListener resultListener;
    private FaceVerifyResultForSecureListener secureResultListener;
    /**
     * Stored before parsing starts so that notifyLoginFailed, called during parsing, can already
     * reach it.
     */
    private FaceVerifyLoginListener loginListener;
    /**
     * Stays null until init gets a Bundle holding InputData; getFaceMode, getYoutuLicence,
     * isShowGuide and setIsShowGuide dereference it, so they throw NullPointerException before
     * that.
     */
    private InputData inputData;
    private boolean showSuccessPage;
    private boolean showFailPage;
    private String colorMode;
    //普通模式，选择是否检查视频
    private boolean checkVideo;
    //微表情验证返回的视频和图片文件地址
    private String videoPath = "";
    /**
     * Empty strings until setVideoPath / setPicPath store real paths.
     */
    private String picPath = "";
    //传入的源照片类型
    private String srcPhotoType = "";
    //base64值，源照片数据，如果使用，必传
    private String srcPhotoString = "";
    //优图ytUfdmtcc文件位置
    private String ytUfdmtccLoc = "";
    //优图ytUfat文件位置
    private String ytUfatLoc = "";

    //微表情验证需要给后台的唇语字符串
    private String lipString;
    //微表情验证需要给后台的动作类型
    private String activityTypes;
    private boolean finishedVerify;

    /**
     * The login callback writes the lip string and activity types into this shared object, so
     * readers must use the same instance.
     */
    private static WbCloudFaceVerifySdk instance;
    //部分机型是否需要旋转
    private boolean needRotation = false;


    /**
     * Lazily creates the singleton under the class lock and checks again inside the lock, so two
     * threads racing here end up with one object.
     */
    public static WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            synchronized (WbCloudFaceVerifySdk.class) {
                if (instance == null) {
                    instance = new WbCloudFaceVerifySdk();
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the value; setDeviceInfo overwrites it with the detected network type.
     */
    public static void setNetType(String nettype) {
        netType = nettype;
    }

    public String getActivityTypes() {
        return activityTypes;
    }

    public String getColorMode() {
        return colorMode;
    }

    public FaceVerifyStatus.Mode getFaceMode() {
        return inputData.verifyMode;
    }

    public FaceVerifyResultForSecureListener getFaceVerifyResultForSecureListener() {
        return secureResultListener;
    }

    public FaceVerifyResultListener getFaceVerifyResultListener() {
        return resultListener;
    }

    public String getLipString() {
        return lipString;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getSrcPhotoString() {
        return srcPhotoString;
    }

    public String getSrcPhotoType() {
        return srcPhotoType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Returns the licence string that parseInputBundle already passed to the live-check library's
     * initLicenceStr.
     */
    public String getYoutuLicence() {
        return inputData.keyLicence;
    }

    public String getYtUfatLoc() {
        return ytUfatLoc;
    }

    public String getYtUfdmtccLoc() {
        return ytUfdmtccLoc;
    }

    /**
     * The order matters: context and listener are stored first because parseInputBundle needs both
     * for licence init, device id and failure callbacks, and the HTTP config must exist before
     * parseInputBundle fires requestLogin. The outcome arrives later through loginListener, since
     * the login request completes asynchronously after init returns.
     */
    public void init(Context context, Bundle input, final FaceVerifyLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;

        //配置网络库
        configureWeHttp(context);
        initCrashReporting(context);
        disableLogger();
        parseInputBundle(input);
    }

    public boolean isCheckVideo() {
        return checkVideo;
    }

    public boolean isFinishedVerify() {
        return finishedVerify;
    }

    /**
     * True when Build.MODEL matched one of the models listed in setDeviceInfo, or after
     * setIsNeedRotation(true).
     */
    public boolean isNeedRotation() {
        return needRotation;
    }

    public boolean isShowFailPage() {
        return showFailPage;
    }

    public boolean isShowGuide() {
        return inputData.showGuide;
    }

    public boolean isShowSuccessPage() {
        return showSuccessPage;
    }


    public void setActivityTypes(String activityType) {
        this.activityTypes = activityType;
    }

    public void setIsFinishedVerify(boolean value) {
        finishedVerify = value;
    }

    public void setIsNeedRotation(boolean value) {
        needRotation = value;
    }

    /**
     * Changes the shared InputData object itself, the only non-final field in it.
     */
    public void setIsShowGuide(boolean value) {
        inputData.showGuide = value;
    }

    public void setLipString(String lipString) {
        this.lipString = lipString;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setVideoPath(String vp) {
        this.videoPath = vp;
    }

    /**
     * Stores the listener and opens FaceVerifyActivity using the context from init; the activity
     * finds its data through this singleton.
     */
    @Deprecated
    public void startActivity(FaceVerifyResultListener faceVerifyResultListener) {
        this.resultListener = faceVerifyResultListener;
        Intent intent = new Intent();
        intent.setClass(context, FaceVerifyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same launch as startActivity but registers only the secure listener; a resultListener set by
     * an earlier startActivity call stays in place.
     */
    public void startActivityForSecurity(FaceVerifyResultForSecureListener faceVerifyResultForSecureListener) {
        this.secureResultListener = faceVerifyResultForSecureListener;
        Intent intent = new Intent();
        intent.setClass(context, FaceVerifyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Error codes that reach onLoginFailed: "-20000" for rejected input, "-10000" for an unusable
     * server reply, "-30000" for a request failure, or the server's own code.
     */
    public interface FaceVerifyLoginListener {
        void onLoginFailed(String errorCode, String errorMsg);

        void onLoginSuccess();
    }

    /**
     * Result callback for startActivityForSecurity; unlike FaceVerifyResultListener it also
     * carries a sign and a secureData Bundle.
     */
    public interface FaceVerifyResultForSecureListener {
        void onFinish(int result, boolean isActiveOk, String errorMsg, String orderNo, String sign, Bundle secureData);
    }

    public interface FaceVerifyResultListener {
        /**
         * 结果回调
         *
         * @param result  是否验证成功
         * @param orderNo 刷脸流水号
         */
        void onFinish(int result, boolean isActiveOk, String errorMsg, String orderNo);
    }


    /**
     * Serializable so the caller can place it in the Bundle under INPUT_DATA and parseInputBundle
     * can read it with getSerializable. All fields are final except showGuide, which
     * setIsShowGuide may change after init.
     */
    public static class InputData implements Serializable {

        public final String userName, idType, idNo, agreementNo, clientIp, gps,
                openApiAppId, openApiAppVersion, openApiNonce, openApiUserId, openApiSign;
        public final String keyLicence;
        public final FaceVerifyStatus.Mode verifyMode;
        public boolean showGuide;

        /**
         * Stores arguments without checks; emptiness is checked later by parseInputBundle,
         * buildLoginUrl and setDeviceInfo.
         */
        public InputData(String userName, String idType, String idNo, String agreementNo,
                         String clientIp,
                         String gps, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, boolean showGuide, FaceVerifyStatus.Mode verifyMode,
                         String keyLicence) {
            this.userName = userName;
            this.idType = idType;
            this.idNo = idNo;
            this.agreementNo = agreementNo;
            this.clientIp = clientIp;
            this.gps = gps;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.showGuide = showGuide;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        @Override
        public String toString() {
            return "InputData{" +
                    "userName='" + userName + '\'' +
                    ", idType='" + idType + '\'' +
                    ", idNo='" + idNo + '\'' +
                    ", agreementNo='" + agreementNo + '\'' +
                    "，clientIp=" + clientIp + '\'' +
                    ", gps='" + gps + '\'' +
                    ", openApiAppId='" + openApiAppId + '\'' +
                    ", openApiAppVersion='" + openApiAppVersion + '\'' +
                    ", openApiNonce='" + openApiNonce + '\'' +
                    ", openApiUserId='" + openApiUserId + '\'' +
                    ", openApiSign='" + openApiSign + '\'' +
                    ", showGuide=" + showGuide +
                    ", verifyMode=" + verifyMode +
                    ", keyLicence='" + keyLicence + '\'' +
                    '}';
        }
    }


    /**
     * 配置网络库的超时、日志、cookie和基础地址
     */
    private void configureWeHttp(Context context) {
        // Sets 20 for each of the three timeouts and turns HTTP logging off. The login path from
        // buildLoginUrl is relative and is resolved against the base URL set here, so this must
        // run before requestLogin.
        WeHttp.config()
                .timeout(20L, 20L, 20L)
                .log(WeLog.Level.NONE)
                .cookieWebView(context.getApplicationContext())
                .baseUrl("https://ida.webank.com/");
    }

    /**
     * @param input 启动页面input参数
     */
    private void parseInputBundle(Bundle input) {
        // A null Bundle ends init silently: no listener call, and inputData stays null.
        if (input == null) return;
        inputData = (InputData) input.getSerializable(INPUT_DATA);
        // Success and failure pages are both shown unless the caller explicitly passes false.
        showSuccessPage = input.getBoolean(WbCloudFaceVerifySdk.SHOW_SUCCESS_PAGE, true);
        showFailPage = input.getBoolean(WbCloudFaceVerifySdk.SHOW_FAIL_PAGE, true);
        colorMode = input.getString(WbCloudFaceVerifySdk.COLOR_MODE, WbCloudFaceVerifySdk.BLACK);

        //高级模式强制校验视频，其他模式按传入参数处理
        if (inputData != null && inputData.verifyMode == FaceVerifyStatus.Mode.ADVANCED) {
            checkVideo = true;
        } else {
            checkVideo = input.getBoolean(VIDEO_CHECK, false);
        }

        srcPhotoType = input.getString(SRC_PHOTO_TYPE);
        srcPhotoString = input.getString(SRC_PHOTO_STRING);
        // The source photo is optional but its type and data must come together: both empty skips
        // the photo checks, and only one of them set fails. With both set, the data must pass
        // CommonUtils.isBase64 and stay within the length limit.
        if (TextUtils.isEmpty(srcPhotoType)) {
            if (!TextUtils.isEmpty(srcPhotoString)) {
                WLogger.e("WbCloudFaceVerifySdk", "srcPhotoType is null");
                notifyLoginFailed("传入srcPhotoType为空");
                return;
            }
        } else {
            if (TextUtils.isEmpty(srcPhotoString)) {
                WLogger.e("WbCloudFaceVerifySdk", "srcPhotoString is null");
                notifyLoginFailed("传入srcPhotoString为空");
                return;
            }
            if (!CommonUtils.isBase64(srcPhotoString)) {
                WLogger.e("WbCloudFaceVerifySdk", "srcPhotoString is not BASE64 encoded!");
                notifyLoginFailed("传入srcPhotoString不是base64 string");
                return;
            }

            // The limit counts Base64 characters, not decoded bytes; 3,000,000 characters decode
            // to at most 2,250,000 bytes, since every 4 characters carry 3 bytes.
            if (srcPhotoString.length() > 3000000) {
                WLogger.e("WbCloudFaceVerifySdk", "srcPhotoString is tooLarge，the length is " + srcPhotoString.length());
                notifyLoginFailed("传入srcPhotoString超过3M，太大！");
                return;
            }
        }
        ytUfdmtccLoc = input.getString(YT_UFDMTCC_LOC);
        ytUfatLoc = input.getString(YT_UFAT_LOC);
        // The two model file locations follow the same both-or-neither rule.
        if (TextUtils.isEmpty(ytUfdmtccLoc)) {
            if (!TextUtils.isEmpty(ytUfatLoc)) {
                WLogger.e("WbCloudFaceVerifySdk", "ytUfdmtccLoc is null!");
                notifyLoginFailed("传入ytUfdmtccLoc为空");
                return;
            }

        } else {
            if (TextUtils.isEmpty(ytUfatLoc)) {
                WLogger.e("WbCloudFaceVerifySdk", "ytUfatLoc is null!");
                notifyLoginFailed("传入ytUfatLoc为空");
                return;
            }
        }
        // Required fields are checked one by one in the order appId, appVersion, clientIp,
        // keyLicence, agreementNo, userName, idType, idNo. Each accepted value is written to Param
        // before the next check, so a failure partway leaves the earlier Param values from this
        // call in place.
        if (inputData != null) {
            if (TextUtils.isEmpty(inputData.openApiAppId)) {
                WLogger.e("WbCloudFaceVerifySdk", "openApiAppId is null!");
                notifyLoginFailed("传入openApiAppId为空");
                return;
            }
            Param.setAppId(inputData.openApiAppId);
            if (TextUtils.isEmpty(inputData.openApiAppVersion)) {
                WLogger.e("WbCloudFaceVerifySdk", "openApiAppVersion is null!");
                notifyLoginFailed("传入openApiAppVersion为空");
                return;
            }
            Param.setVersion(inputData.openApiAppVersion);

            if (TextUtils.isEmpty(inputData.clientIp)) {
                WLogger.e("WbCloudFaceVerifySdk", "clientIp is null!");
                notifyLoginFailed("传入clientIp为空");
                return;
            }
            Param.setClinetIp(inputData.clientIp);
            if (TextUtils.isEmpty(inputData.keyLicence)) {
                WLogger.e("WbCloudFaceVerifySdk", "keyLicence is null!");
                notifyLoginFailed("传入keyLicence为空");
                return;
            }
            // Uses the context stored by init; any non-zero return from initLicenceStr is treated
            // as a rejected licence.
            int errCode = YoutuLiveCheck.initLicenceStr(context, inputData.keyLicence);
            if (errCode != 0) {
                WLogger.e("WbCloudFaceVerifySdk", "keyLicence is not valid!");
                notifyLoginFailed("传入keyLicence不可用");
                return;
            }

            if (TextUtils.isEmpty(inputData.agreementNo)) {
                WLogger.e("WbCloudFaceVerifySdk", "agreementNo is null!");
                notifyLoginFailed("传入agreementNo为空");
                return;
            }
            Param.setOrderNo(inputData.agreementNo);

            if (TextUtils.isEmpty(inputData.userName)) {
                WLogger.e("WbCloudFaceVerifySdk", "userName is null!");
                notifyLoginFailed("传入userName为空");
                return;
            }
            Param.setName(inputData.userName);
            if (TextUtils.isEmpty(inputData.idType)) {
                WLogger.e("WbCloudFaceVerifySdk", "idType is null!");
                notifyLoginFailed("传入idType为空");
                return;
            }
            Param.setIdType(inputData.idType);
            if (TextUtils.isEmpty(inputData.idNo)) {
                WLogger.e("WbCloudFaceVerifySdk", "idNo is null!");
                notifyLoginFailed("传入idNo为空");
                return;
            }
            // A lower-case x is turned into X before validation, so "…123x" is checked and stored
            // as "…123X". The code takes a return equal to that string as success, and any other
            // return as the error message passed to the listener.
            String idNo = inputData.idNo;
            if (idNo.contains("x")) {
                idNo = idNo.replace('x', 'X');
            }
            String result = IdentifyCardValidate.validate_effective(idNo);
            if (!result.equals(idNo)) {
                WLogger.e("WbCloudFaceVerifySdk", result);
                notifyLoginFailed(result);
                return;
            }
            Param.setIdNo(idNo);

            //调用获取登录参数
            //获取ip、网络、设备信息这些
            if (setDeviceInfo(context)) {
                requestLogin();
            }
        } else {
            WLogger.e("WbCloudFaceVerifySdk", "InputData is null!");
            notifyLoginFailed("传入InputData对象为空");
        }


    }

    /**
     * Every local input failure is reported with code "-20000"; without a listener the failure is
     * dropped.
     */
    private void notifyLoginFailed(String msg) {
        if (loginListener != null) {
            loginListener.onLoginFailed("-20000", msg);
        }
    }

    private void disableLogger() {
        WLogger.setEnable(false, "cloud face");
    }


    /**
     * 初始化bugly崩溃上报
     */
    private static void initCrashReporting(Context context) {
        // Registers crash reporting with fixed id and version strings, the "pro" channel and the
        // host app's package name, all from the application context.
        Context ctx = context.getApplicationContext();
        CrashReport.setSdkExtraData(ctx, "900057692", "v1.3.120");
        //设置SDK渠道上报、设置自定义的app版本，便于crash分析管理
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
        strategy.setAppChannel("pro");//设置渠道
        strategy.setAppPackageName(context.getApplicationContext().getPackageName()); // 设置包名
        strategy.setAppVersion("v1.3.120");
        CrashReport.putUserData(ctx, "webank", "pro");
        CrashReport.initCrashReport(ctx, "900057692", false, strategy);
    }

    /**
     * Returns null after notifying the listener when nonce, user id or sign is empty, and
     * requestLogin stops on null. With appId "A", version "1", nonce "n", user "u" and sign "s",
     * the result is "api/idap/v2/ssoLogin?app_id=A&version=1&nonce=n&user_id=u&sign=s", with the
     * values concatenated as given.
     */
    private String buildLoginUrl() {
        String nonce = null, userId = null;
        String sign = null;
        if (inputData.openApiNonce == null || inputData.openApiNonce.length() == 0) {
            WLogger.e("WbCloudFaceVerifySdk", "openApiNonce is null!");
            notifyLoginFailed("传入openApiNonce为空");
            return null;
        }
        nonce = inputData.openApiNonce;
        if (inputData.openApiUserId == null || inputData.openApiUserId.length() == 0) {
            WLogger.e("WbCloudFaceVerifySdk", "openApiUserId is null!");
            notifyLoginFailed("传入openApiUserId为空");
            return null;
        }
        userId = inputData.openApiUserId;
        if (inputData.openApiSign == null || inputData.openApiSign.length() == 0) {
            WLogger.e("WbCloudFaceVerifySdk", "openApiSign is null!");
            notifyLoginFailed("传入openApiSign为空");
            return null;
        }
        sign = inputData.openApiSign;

        return "api/idap/v2/ssoLogin?" +
                ("app_id=" + Param.getAppId()) +
                ("&version=" + Param.getVersion()) +
                ("&nonce=" + nonce) +
                ("&user_id=" + userId) +
                ("&sign=" + sign);
    }

    /**
     * Builds a semicolon-separated string like
     * "di=<id>;dt=Android;dv=29;dm=<model>;<ip>;<gps>;st=<net>;wv=<sdk version>", where ip and gps
     * appear without keys. The rotation flag is set before the gps check, so even a call that
     * fails can turn needRotation on.
     */
    private boolean setDeviceInfo(Context context) {
        String deviceId = CommonUtils.getDeviceId(context);
        String os = Build.VERSION.SDK_INT + "";
        String dt = "Android";
        String mf = Build.MODEL;
        if (mf.equals("ATH-UL00")
                || mf.equals("ATH-CL00")
                || mf.equals("ATH-AL00")
                || mf.equals("ATH-TL00")
                || mf.equals("N5117")
                || mf.equals("N5207")
                || mf.equals("N5209")) {
            needRotation = true;
        }
        String gps = null;
        String ip = null;
        if (!TextUtils.isEmpty(inputData.gps)) {
            gps = inputData.gps;
        } else {
            WLogger.e("WbCloudFaceVerifySdk", "gps is null!");
            notifyLoginFailed("传入gps信息为空");
            return false;
        }
        if (!TextUtils.isEmpty(inputData.clientIp)) {
            ip = inputData.clientIp;
        } else {
            WLogger.e("WbCloudFaceVerifySdk", "ip is null!");
            notifyLoginFailed("传入ip信息为空");
            return false;
        }
        // An empty network type ends init with a failure, just like an empty gps or ip.
        netType = CommonUtils.getNetType(context);
        if (TextUtils.isEmpty(netType)) {
            WLogger.e("WbCloudFaceVerifySdk", "netType is null or empty!");
            notifyLoginFailed("检测到netType为空");
            return false;
        }
        String deviceInfo = "di=" + deviceId +
                ";dt=" + dt +
                ";dv=" + os +
                ";dm=" + mf +
                ";" + ip +
                ";" + gps +
                ";st=" + netType +
                ";wv=" + "v1.3.120";
        Param.setDeviceInfo(deviceInfo);
        return true;
    }

    /**
     * 登录后台，获取csrfToken等参数
     */
    private void requestLogin() {

        // A null URL means buildLoginUrl has already reported the failure.
        String url = buildLoginUrl();
        if (url == null) {
            return;
        }

        LoginRequest.RequestParam params = new LoginRequest.RequestParam();
        if (inputData.verifyMode == null) {
            WLogger.e("WbCloudFaceVerifySdk", "verifyMode is null!");
            notifyLoginFailed("传入verifyMode为空");
            return;
        }
        // MIDDLE sends "middle" and ADVANCED sends "seniorFour"; any other mode leaves compareType
        // at the RequestParam default.
        if (inputData.verifyMode == FaceVerifyStatus.Mode.MIDDLE) {
            params.compareType = "middle";
        } else if (inputData.verifyMode == FaceVerifyStatus.Mode.ADVANCED) {
            params.compareType = "seniorFour";
        }

        // Of the four callback methods, only two have bodies: the one taking a LoginResponse
        // handles a reply, and the one taking an IOException reports a request failure.
        LoginRequest.requestExec(url, params, new WeReq.WeCallback<LoginRequest.LoginResponse>() {
            @Override
            public void a() {

            }

            @Override
            public void a(WeReq weReq, LoginRequest.LoginResponse response) {
                // Success needs a non-null reply, code exactly "0" and a non-null csrfToken;
                // activeType and lips are stored before the token check, so they are kept even
                // when login then fails.
                if (response != null) {
                    if (response.code != null && response.code.length() != 0) {
                        if (response.code.equals("0")) {
                            LoginRequest.Result result = response.result;
                            if (result != null) {
                                if (result.activeType != null) {
                                    //存起来后面比对使用
                                    WLogger.i("WbCloudFaceVerifySdk", "loginRequest activeType =" + result.activeType);
                                    instance.setActivityTypes(result.activeType);
                                }
                                if (result.lips != null) {
                                    WLogger.i("WbCloudFaceVerifySdk", "loginRequest lips =" + result.lips);
                                    // Lips are stored with all spaces removed, so "1 2 3 4"
                                    // becomes "1234".
                                    String lipString = result.lips.replaceAll(" ", "");
                                    WLogger.i("WbCloudFaceVerifySdk", "loginRequest new lips =" + lipString);
                                    //微表情需要的唇语字段
                                    instance.setLipString(lipString);
                                }
                            }

                            if (response.csrfToken != null) {
                                //公共变量
                                Param.setCsrfToken(response.csrfToken);
                                // bizSeqNo is stored next to the token without its own null check,
                                // and only then is onLoginSuccess called.
                                Param.setBizeSeqNo(response.bizSeqNo);
                                if (loginListener != null) {
                                    loginListener.onLoginSuccess();
                                }
                            } else {
                                WLogger.w("WbCloudFaceVerifySdk", "csrfToken is null!");
                                if (loginListener != null) {
                                    loginListener.onLoginFailed("-10000", "csrfToken is null!");
                                }
                            }
                        } else {
                            // The server's own code and message go to the listener unchanged.
                            WLogger.w("WbCloudFaceVerifySdk", "baseResponse code:" + response.code + "; Msg: " + response.msg);
                            if (loginListener != null) {
                                loginListener.onLoginFailed(response.code, response.msg);
                            }
                        }
                    } else {
                        WLogger.w("WbCloudFaceVerifySdk", "baseResponse.code is null!");
                        if (loginListener != null) {
                            loginListener.onLoginFailed("-10000", "baseResponse.code is null!");
                        }
                    }

                } else {
                    WLogger.w("WbCloudFaceVerifySdk", "baseResponse is null!");
                    if (loginListener != null) {
                        loginListener.onLoginFailed("-10000", "baseResponse is null!");
                    }
                }
            }

            @Override
            public void a(WeReq weReq) {

            }

            @Override
            public void a(WeReq weReq, int httpCode, int reqID, String msg, IOException e) {
                // Only msg reaches the listener, under code "-30000"; httpCode, reqID and the
                // exception are only available here.
                WLogger.e("WbCloudFaceVerifySdk", "LoginRequest failed! " + msg);
                if (loginListener != null) {
                    loginListener.onLoginFailed("-30000", msg);
                }
            }

        });

    }

}
