/*
 * Thin wrappers that each post one request to the SDK server's sign and calogin endpoints through
 * HttpApi, with a JSON body built from the arguments. None handles the reply: each passes callBack
 * straight through and lets JSONException from building the body reach the caller. Bodies use the
 * server's field names, which can differ from the parameter names, such as sn sent as claimTaskId.
 */
package com.branerio.sdk.facesign.http;

import android.content.Context;

import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.utils.HttpApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Signing tasks held by the SDK server: sign serials, multi-file sets, face signing and CA login. */
public class SignApi {

    public static void queryMultipleSignData(Context context, int type, String bizId, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "sign/queryMultiple", new JSONObject().put("type", type).put("bizId", bizId), callBack);
    }

    public static void claimCaTask(Context context, String sn, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "calogin/claimTask", new JSONObject().put("claimTaskId", sn), callBack);
    }

    public static void claimChannelTask(Context context, String claimTaskId, String parameterKey1, String code, String parameterKey2, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "calogin/claimChannelTask", new JSONObject().put("claimTaskId", claimTaskId)
                .put("parameterKey1", parameterKey1).put("code", code).put("parameterKey2", parameterKey2), callBack);
    }

    /**
     * The caller chooses the whole body, since every map entry is copied as a string field; an
     * empty map posts {}.
     */
    public static void claimTaskWithParams(Context context, HashMap<String, String> params, RequestCallBack callBack) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value leaves the key out, as org.json put removes a key given null.
            json.put(e.getKey(), e.getValue());
        }
        HttpApi.post(context, "calogin/claimTaskWithParams", json, callBack);
    }

    public static void prepareSign(Context context, String bizId, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "sign/prepare", new JSONObject().put("bizId", bizId), callBack);
    }

    public static void querySignSerial(Context context, String bizId, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "sign/querySerial", new JSONObject().put("bizId", bizId), callBack);
    }

    public static void requestSignPack(Context context, List<String> hashBase64List, RequestCallBack callBack) throws JSONException {
        // The list becomes a JSON array of strings under hashList, in list order, and an empty
        // list sends [].
        HttpApi.post(context, "sign/pack", new JSONObject().put("hashList", new JSONArray(hashBase64List)), callBack);
    }

    public static void requestFaceSign(Context context, String bizId, String tel, String userName, String idNumber, String mobilePhone,
                                       String originHash, String signCert, RequestCallBack callBack) throws JSONException {
        // The hash and the signing certificate travel in the same body as the identity fields.
        HttpApi.post(context, "sign/face", new JSONObject().put("bizId", bizId).put("tel", tel).put("userName", userName)
                .put("idNumber", idNumber).put("mobilePhone", mobilePhone).put("originHash", originHash)
                .put("signCert", signCert), callBack);
    }
}
