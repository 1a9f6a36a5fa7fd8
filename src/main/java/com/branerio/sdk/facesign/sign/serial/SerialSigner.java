/*
 * Signs each file hash of a SignSerial with the key named by its signCertUuid, pairing every
 * signature with its item id, and posts them all in one sign/submitSerial request. The PIN-dialog
 * path and the device-id path meet in the private sign; only the former caches the PIN after all
 * items sign.
 */
package com.branerio.sdk.facesign.sign.serial;

import android.content.Context;

import com.branerio.sdk.facesign.model.SignSerial;
import com.branerio.sdk.facesign.sign.SignSupport;

import org.json.JSONArray;
import org.json.JSONObject;

/** Signs every file hash of a server-held sign serial and submits the signatures. */
public class SerialSigner {
    private static final SerialSigner INSTANCE = new SerialSigner();

    public interface SerialSignCallback {
        void onResult(int code, int id, String data);
    }

    public static SerialSigner getInstance() {
        return INSTANCE;
    }

    public void signWithPin(final Context context, final boolean isScanQr, final SignSerial serial, final String bizId,
                            boolean showPinDialog, int sCertType, boolean isFinishToSign, final SerialSignCallback callback) {
        // A cancelled PIN request reaches callback as 10003 and nothing is signed.
        SignSupport.obtainPin(context, pin -> sign(context, isScanQr, bizId, serial, pin, true, callback), callback::onResult);
    }

    public void signWithoutPin(Context context, boolean isScanQr, String bizId, SignSerial serial, String deviceId,
                               String pin, SerialSignCallback callback) {
        // A non-null pin takes priority over deviceId to open the key.
        sign(context, isScanQr, bizId, serial, pin != null ? pin : deviceId, false, callback);
    }

    private void sign(Context context, boolean isScanQr, String bizId, SignSerial serial, String pin, boolean remember,
                      SerialSignCallback callback) {
        try {
            JSONArray signs = new JSONArray();
            // All items use the same key, serial.getSignCertUuid(); a null list throws here and is
            // reported by the catch below as 10004.
            for (SignSerial.FileSignHashTransferListBean item : serial.getFileSignHashTransferList()) {
                String signature = SignSupport.sign(context, serial.getSignCertUuid(), pin, item.getHash().getBytes());
                // One failed item stops the loop, so nothing is posted and no PIN is cached.
                if (signature == null) {
                    SignSupport.pinError(callback::onResult);
                    return;
                }
                // Example: items with ids 7 and 9 give
                // [{"id":7,"signValue":…},{"id":9,"signValue":…}], in list order.
                signs.put(new JSONObject().put("id", item.getId()).put("signValue", signature));
            }
            if (remember) {
                SignSupport.rememberPin(pin);
            }
            // The body names the certificate by signCertId, which is separate from the
            // signCertUuid used to open the local key.
            SignSupport.submit(context, "sign/submitSerial", new JSONObject().put("bizId", bizId).put("isScanQr", isScanQr)
                    .put("signCertId", serial.getSignCertId()).put("signs", signs), callback::onResult);
        } catch (Exception e) {
            // Catches JSON errors and anything thrown while reading the serial; the error id is 0.
            callback.onResult(10004, 0, e.getMessage());
        }
    }
}
