package com.branerio.sdk.facesign.certification;

import android.content.Context;

import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.utils.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends the confirmed name, ID number and ID card photo to the SDK server's identity check. */
public class VerifyService {

    /**
     * A null argument drops its key from the body, because JSONObject.put with a null value
     * removes the mapping.
     */
    public void uploadIdentity(Context context, String name, String idNo, String base64Pic, int certType, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "identity/verify", new JSONObject().put("name", name).put("idNo", idNo)
                .put("photo", base64Pic).put("certType", certType), callBack);
    }
}
