package com.branerio.sdk.facesign.sign;

import android.content.Context;
import android.util.Base64;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.model.CachePinInfo;
import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.model.ResponseContent;
import com.branerio.sdk.facesign.utils.CertWriter;
import com.branerio.sdk.facesign.utils.DialogHelper;
import com.branerio.sdk.facesign.utils.HttpApi;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * What the signers share: getting the PIN (cached for the business, or asked for), signing with
 * the local key, and handing the signature to the SDK server. Results use the PIN screens' codes:
 * 1 success, 10003 PIN cancelled, 10004 failure.
 */
public class SignSupport {

    public interface PinReady {
        void onPin(String pin);
    }

    /** Result of a signing job: code (1/10003/10004), error id, and the server's data or message. */
    public interface Result {
        void onResult(int code, int id, String data);
    }

    /** Uses the PIN cached for the current voucher, else asks for it; cancelling reports 10003. */
    public static void obtainPin(Context context, final PinReady ready, final Result result) {
        // The cache key is the voucher id plus "_0"; rememberPin writes the same key, so both must
        // change together.
        final String key = SdkManager.voucherId + "_0";
        CachePinInfo cached = SdkManager.getInstance().getCachePinInfoMap().get(key);
        // An entry that isValid rejects counts as absent and the PIN is asked for again.
        if (cached != null && cached.isValid()) {
            ready.onPin(cached.getPin());
            return;
        }
        DialogHelper.getInstance().askPin(context, new DialogHelper.PinCallback() {
            @Override
            public void onPin(String pin) {
                ready.onPin(pin);
            }

            @Override
            public void onCancel() {
                // Cancelling reaches only result; ready is never called, so no signing starts.
                result.onResult(10003, ErrorCode.PIN_INPUT_CANCEL.getErrorCode(), ErrorCode.PIN_INPUT_CANCEL.getMsg());
            }
        });
    }

    /** Base64 signature of the data with the key of uuid, or null when the PIN does not open it. */
    public static String sign(Context context, String uuid, String pin, byte[] data) {
        // Any failure, a wrong PIN failing the GCM check or a missing key file, gives null;
        // callers report null as a PIN mismatch.
        try {
            // NO_WRAP keeps the signature on one line with no line breaks, so it goes into JSON as
            // one plain string.
            return Base64.encodeToString(CertWriter.sign(context, uuid, pin, data), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static void rememberPin(String pin) {
        // 30 * 60 * 1000 = 1,800,000 ms: the PIN stays usable for 30 minutes for this voucher.
        SdkManager.getInstance().getCachePinInfoMap().put(SdkManager.voucherId + "_0", new CachePinInfo(pin, 30 * 60 * 1000L));
    }

    public static void pinError(Result result) {
        result.onResult(10004, ErrorCode.PIN_MATCH_ERROR.getErrorCode(), ErrorCode.PIN_MATCH_ERROR.getMsg());
    }

    /** Posts to the SDK server; success gives (1, 0, content). */
    public static void submit(Context context, String path, JSONObject params, final Result result) {
        try {
            HttpApi.post(context, path, params, new RequestCallBack() {
                @Override
                public void onTimeout(boolean needRetry, String msg) {
                    // needRetry is ignored; a timeout ends the job as a failure.
                    result.onResult(10004, ErrorCode.NETWORK_TIMEOUT_ERROR.getErrorCode(), ErrorCode.NETWORK_TIMEOUT_ERROR.getMsg());
                }

                @Override
                public void onError(int id, Call call, Exception e) {
                    // The exception's message may be null, so data can be null here.
                    result.onResult(10004, id, e.getMessage());
                }

                @Override
                public void onFail(int code, String msg) {
                    result.onResult(10004, code, msg);
                }

                @Override
                public void onSuccess(ResponseContent response) {
                    if (response.isSuccess()) {
                        result.onResult(1, 0, response.getContent());
                    } else {
                        // A reply with a non-zero code is a failure carrying the server's code as
                        // the id.
                        result.onResult(10004, response.getCode(), response.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Anything thrown while starting the post ends as a JSON_ERROR failure instead of
            // reaching the caller.
            result.onResult(10004, ErrorCode.JSON_ERROR.getErrorCode(), e.getMessage());
        }
    }
}
