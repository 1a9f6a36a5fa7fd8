/*
 * Both public entry points end in the private sign, which signs each hash string's bytes in list
 * order and builds numbered SignP7 items. The first signature that fails stops the loop and
 * reports the PIN error with a null list. Only the PIN-dialog path caches the PIN afterwards.
 * Local hashes go straight back with code 1; server hashes are first posted to sign/hashResult,
 * and the list is handed over only when that post returns code 1.
 */
package com.branerio.sdk.facesign.sign.hash;

import android.content.Context;

import com.branerio.sdk.facesign.model.SignP7;
import com.branerio.sdk.facesign.sign.SignSupport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs a list of hashes (or server-built signed-attribute packs) with the local key. Hashes the
 * server built are reported back to it; the signatures go to the caller as SignP7 items.
 */
public class HashSigner {
    private static final HashSigner INSTANCE = new HashSigner();

    public interface HashSignCallback {
        void onResult(int code, int id, String data, List<SignP7> signP7List);
    }

    public static HashSigner getInstance() {
        return INSTANCE;
    }

    /** AUTO_PIN: the device id opens the key. */
    public void signWithoutPin(Context context, String uuid, String keyId, boolean isServerHash, List<String> hashList,
                               String deviceId, int sCertType, String pin, HashSignCallback callback) {
        // A non-null pin takes priority over deviceId as the key-opening secret.
        sign(context, uuid, keyId, isServerHash, hashList, pin != null ? pin : deviceId, false, callback);
    }

    /** HAND_PIN: the PIN is asked for (or taken from the cache) and kept for the business. */
    public void signWithPin(final Context context, final String uuid, final String keyId, final boolean isServerHash,
                            final List<String> hashList, boolean isFinishToSign, int sCertType, boolean isCheckPinLogic,
                            final HashSignCallback callback) {
        // Cancelling the PIN request reaches the callback as code 10003 with a null list.
        SignSupport.obtainPin(context, pin -> sign(context, uuid, keyId, isServerHash, hashList, pin, true, callback),
                (code, id, data) -> callback.onResult(code, id, data, null));
    }

    private void sign(Context context, String uuid, String keyId, boolean isServerHash, List<String> hashList,
                      String pin, boolean remember, final HashSignCallback callback) {
        final List<SignP7> result = new ArrayList<>();
        JSONArray signs = new JSONArray();
        // An empty hashList signs nothing and still succeeds, with an empty list or an empty signs
        // array posted.
        for (int i = 0; i < hashList.size(); i++) {
            String signature = SignSupport.sign(context, uuid, pin, hashList.get(i).getBytes());
            // SignSupport.sign returns null for any signing exception, so a missing key file is
            // also reported as a PIN mismatch.
            if (signature == null) {
                SignSupport.pinError((code, id, data) -> callback.onResult(code, id, data, null));
                return;
            }
            SignP7 p7 = new SignP7();
            // signNo is the zero-based list position as text: the third hash gets "2".
            p7.setSignNo(String.valueOf(i));
            p7.setP7(signature);
            result.add(p7);
            signs.put(signature);
        }
        // The PIN is cached only after every hash has signed, so a wrong PIN never replaces a
        // cached one.
        if (remember) {
            SignSupport.rememberPin(pin);
        }
        if (!isServerHash) {
            callback.onResult(1, 0, "", result);
            return;
        }
        try {
            SignSupport.submit(context, "sign/hashResult", new JSONObject().put("keyId", keyId).put("signs", signs),
                    (code, id, data) -> callback.onResult(code, id, data, code == 1 ? result : null));
        } catch (Exception e) {
            // Reached when building the JSON body throws; the error id is 0.
            callback.onResult(10004, 0, e.getMessage(), null);
        }
    }
}
