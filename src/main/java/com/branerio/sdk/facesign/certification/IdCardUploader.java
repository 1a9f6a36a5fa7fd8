/*
 * Posts one Base64 ID card photo to the server's OCR endpoints, using the activity held since
 * construction. The front and back sides each go to their own path. Both public methods build the
 * same body of identyId, photo and certType and differ only in the path. JSON errors are thrown to
 * the caller, and the reply goes to callBack.
 */
package com.branerio.sdk.facesign.certification;

import android.app.Activity;

import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.utils.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/** Uploads the two sides of the ID card for OCR on the SDK server. */
public class IdCardUploader {
    private final Activity activity;

    public IdCardUploader(Activity activity) {
        this.activity = activity;
    }

    public void uploadFront(String identyId, String base64, int certType, RequestCallBack callBack) throws JSONException {
        upload("identity/ocrFront", identyId, base64, certType, callBack);
    }

    public void uploadBack(String identyId, String base64, int certType, RequestCallBack callBack) throws JSONException {
        upload("identity/ocrBack", identyId, base64, certType, callBack);
    }

    private void upload(String path, String identyId, String base64, int certType, RequestCallBack callBack) throws JSONException {
        HttpApi.post(activity, path, new JSONObject().put("identyId", identyId).put("photo", base64)
                .put("certType", certType), callBack);
    }
}
