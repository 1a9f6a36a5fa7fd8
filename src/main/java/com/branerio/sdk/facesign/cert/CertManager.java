/*
 * Asks the SDK server's cert/query endpoint for the certificate of a given type and PIN protocol,
 * and starts the PIN screens that create or recover one. The public lookups all delegate to query.
 * They differ only in whether a progress dialog shows and whether the certificate must also exist
 * locally through CertWriter. applyCert and reapplyCert give the listener to the EventReporter
 * singleton before opening PinSettingActivity, so the outcome arrives later from that screen flow.
 */
package com.branerio.sdk.facesign.cert;

import android.content.Context;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.model.GdcaCertModel;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.pin.EventReporter;
import com.branerio.sdk.facesign.pin.PinSettingActivity;
import com.branerio.sdk.facesign.utils.CertWriter;
import com.branerio.sdk.facesign.utils.HttpApi;
import com.branerio.sdk.facesign.utils.ProgressHelper;
import com.branerio.sdk.facesign.utils.StringUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Looks up the certificate the SDK server holds for the current voucher, and applies for one
 * through the PIN screens.
 */
public class CertManager {

    /**
     * onSuccess only ever receives a model with a non-empty uuid; onError gets server, network or
     * SDK error codes.
     */
    public interface CertCallback {
        void onSuccess(GdcaCertModel model);

        void onError(int code, String msg);
    }

    /** The server's view of the certificate, whether or not it is installed here. */
    public static void checkCert(Context context, int sCertType, int pinProtocol, boolean showProgress, CertCallback callback) {
        // A local copy is not required, so a server certificate lost from this device still comes
        // back as success.
        query(context, sCertType, pinProtocol, showProgress, false, callback);
    }

    /** As checkCert, before an application or renewal. */
    public static void getCertForApply(Context context, int sCertType, int pinProtocol, boolean showProgress, boolean isRenew, CertCallback callback) {
        query(context, sCertType, pinProtocol, showProgress, false, callback);
    }

    /** A certificate to sign with: it must be installed on this device. */
    public static void getCert(Context context, int sCertType, int pinProtocol, CertCallback callback) {
        // Progress always shows, and the uuid must be stored locally, otherwise the result is
        // CERT_LOST_ERROT.
        query(context, sCertType, pinProtocol, true, true, callback);
    }

    /** As getCert, for face signing. */
    public static void loadCert(Context context, int sCertType, int pinProtocol, boolean livenessMode, CertCallback callback) {
        query(context, sCertType, pinProtocol, true, true, callback);
    }

    /** First certificate: the user sets a PIN, the key pair is made and the server issues the certificate. */
    public static void applyCert(Context context, int certType, String cycle, GdcaResultListener listener) {
        // The listener is stored before the activity starts so the PIN flow can report through
        // EventReporter when it ends.
        EventReporter.getInstance().setResultListener(listener);
        PinSettingActivity.start(context, null, certType, null, false, PinSettingActivity.ACTION_CREATE_CERT, cycle);
    }

    /** The server has a valid certificate that this device lacks: a new key pair recovers it. */
    public static void reapplyCert(Context context, int certType, String encryptCertSerial, String circle, GdcaResultListener listener) {
        EventReporter.getInstance().setResultListener(listener);
        // Unlike applyCert, the server's encryption serial is passed along with the cycle.
        PinSettingActivity.start(context, null, certType, null, false, PinSettingActivity.ACTION_KEY_RECOVERY, encryptCertSerial, circle);
    }

    private static void query(final Context context, int sCertType, int pinProtocol, final boolean showProgress,
                              final boolean mustBeInstalled, final CertCallback callback) {
        try {
            // Only the JSONObject puts can throw JSONException, which is caught below; network
            // failures come back through the callback methods instead.
            HttpApi.post(context, "cert/query", new JSONObject().put("certType", sCertType).put("pinProtocol", pinProtocol), new RequestCallBack() {
                @Override
                public void onBefore() {
                    if (showProgress) {
                        ProgressHelper.getInstance().show(context);
                    }
                }

                @Override
                public void onAfter() {
                    // Dismissal runs whether or not progress was shown, so it does not depend on
                    // showProgress.
                    ProgressHelper.getInstance().dismiss();
                }

                @Override
                public void onTimeout(boolean needRetry, String msg) {
                    callback.onError(ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    // The exception message may be null and is passed through as it is.
                    callback.onError(id, e.getMessage());
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onError(code, msg);
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    // A reply that reached the server but reports failure forwards the server's
                    // own code and message.
                    if (!response.isSuccess()) {
                        callback.onError(response.getCode(), response.getMessage());
                        return;
                    }
                    GdcaCertModel model = StringUtils.isBlank(response.getContent()) ? null
                            : new Gson().fromJson(response.getContent(), GdcaCertModel.class);
                    // Example: content {"uuid":""} parses to a model with an empty uuid and ends
                    // as CERT_NOT_EXIST, the same as blank content.
                    if (model == null || StringUtils.isEmpty(model.getUuid())) {
                        callback.onError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
                    } else if (mustBeInstalled && !CertWriter.certExists(context, model.getUuid())) {
                        callback.onError(ErrorCode.CERT_LOST_ERROT.getErrorCode(), ErrorCode.CERT_LOST_ERROT.getMsg());
                    } else {
                        callback.onSuccess(model);
                    }
                }
            });
        } catch (JSONException e) {
            // Reached only if building the request body fails, in which case HttpApi is never
            // called.
            callback.onError(ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
        }
    }
}
