/*
 * Installs a certificate the server issued for a uuid into local storage through CertWriter, and
 * signs a hash with a stored key. Both generate overloads run a chain of checks and report only
 * the first failure to the listener. On success they return the model's uuid. The first overload
 * proves the PIN with CertWriter.verifyPin. The second only requires an existing entry, and it
 * takes its Context from CertWriter rather than from the caller. signWithModel gets a PIN from a
 * dialog, or uses the device id when autoPin is set, then signs through the private sign helper,
 * which Base64-encodes the result.
 */
package com.branerio.sdk.facesign.cert;

import android.content.Context;
import android.util.Base64;

import com.branerio.sdk.facesign.ErrorCode;
import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.model.GdcaCertModel;
import com.branerio.sdk.facesign.utils.CertWriter;
import com.branerio.sdk.facesign.utils.DeviceUtils;
import com.branerio.sdk.facesign.utils.DialogHelper;
import com.branerio.sdk.facesign.utils.StringUtils;

/**
 * Installs an issued certificate next to its key, and signs with a certificate given as a model.
 */
public class CertGenerator {

    /** Installs the certificate of model once the PIN is shown to open its key. */
    public static void generate(Context context, String pin, GdcaCertModel model, GdcaResultListener listener) {
        // The uuid keys every CertWriter call below, so a null model or empty uuid fails before
        // any storage is touched.
        if (model == null || StringUtils.isEmpty(model.getUuid())) {
            listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ErrorCode.PARAMETER_NULL_ERROR.getMsg());
        } else if (!new CertWriter().verifyPin(context, model.getUuid(), pin)) {
            listener.onResultError(ErrorCode.PIN_MATCH_ERROR.getErrorCode(), ErrorCode.PIN_MATCH_ERROR.getMsg());
        } else if (!CertWriter.installCert(context, model.getUuid(), model.getSignCert(), model.getCryptPrivKey())) {
            listener.onResultError(ErrorCode.CERT_WRITE_ERROT.getErrorCode(), ErrorCode.CERT_WRITE_ERROT.getMsg());
        } else {
            // Success carries the uuid, not the certificate, and the uuid is the handle that
            // signWithModel later takes.
            listener.onResultSuccess(model.getUuid());
        }
    }

    /** Installs the certificate of model for the user; its key must already be on this device. */
    public static void generate(String userId, GdcaCertModel model, GdcaResultListener listener) {
        // A null Context from CertWriter is reported as PARAMETER_NULL_ERROR, the same as a
        // missing argument.
        Context context = CertWriter.getContext();
        if (StringUtils.isEmpty(userId) || model == null || StringUtils.isEmpty(model.getUuid()) || context == null) {
            listener.onResultError(ErrorCode.PARAMETER_NULL_ERROR.getErrorCode(), ErrorCode.PARAMETER_NULL_ERROR.getMsg());
        } else if (!CertWriter.certExists(context, model.getUuid())) {
            // Unlike the PIN overload, this one refuses when nothing is stored yet for the uuid.
            listener.onResultError(ErrorCode.CERT_LOST_ERROT.getErrorCode(), ErrorCode.CERT_LOST_ERROT.getMsg());
        } else if (!CertWriter.installCert(context, model.getUuid(), model.getSignCert(), model.getCryptPrivKey())) {
            listener.onResultError(ErrorCode.CERT_WRITE_ERROT.getErrorCode(), ErrorCode.CERT_WRITE_ERROT.getMsg());
        } else {
            listener.onResultSuccess(model.getUuid());
        }
    }

    /** Signs originHash with the key of uuid; the PIN is asked for (or, with autoPin, the device id stands in). */
    public static void signWithModel(final Context context, final String uuid, String keyId, final String originHash,
                                     boolean isShowWait, boolean autoPin, final GdcaResultListener listener) {
        // Existence is checked before any PIN dialog, so a missing entry never prompts the user.
        if (!CertWriter.certExists(context, uuid)) {
            listener.onResultError(ErrorCode.CERT_NOT_EXIST.getErrorCode(), ErrorCode.CERT_NOT_EXIST.getMsg());
            return;
        }
        // With autoPin the device id is passed as the PIN, so only keys whose PIN is that id can
        // sign this way.
        if (autoPin) {
            sign(context, uuid, DeviceUtils.getDeviceId(context), originHash, listener);
            return;
        }
        // The PIN arrives later, and the listener is called from one of these two callbacks.
        DialogHelper.getInstance().askPin(context, new DialogHelper.PinCallback() {
            @Override
            public void onPin(String pin) {
                sign(context, uuid, pin, originHash, listener);
            }

            @Override
            public void onCancel() {
                listener.onResultError(ErrorCode.PIN_INPUT_CANCEL.getErrorCode(), ErrorCode.PIN_INPUT_CANCEL.getMsg());
            }
        });
    }

    private static void sign(Context context, String uuid, String pin, String originHash, GdcaResultListener listener) {
        try {
            // getBytes() uses the platform default charset, UTF-8 on Android, and a null
            // originHash throws here.
            byte[] signature = CertWriter.sign(context, uuid, pin, originHash.getBytes());
            listener.onResultSuccess(Base64.encodeToString(signature, Base64.NO_WRAP));
        } catch (Exception e) {
            // Every exception from signing or encoding, not only a wrong PIN, is reported as
            // PIN_MATCH_ERROR.
            listener.onResultError(ErrorCode.PIN_MATCH_ERROR.getErrorCode(), ErrorCode.PIN_MATCH_ERROR.getMsg());
        }
    }
}
