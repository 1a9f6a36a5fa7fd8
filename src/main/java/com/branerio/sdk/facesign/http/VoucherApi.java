/*
 * Four HttpApi posts against the server's voucher endpoints. They look up a voucher by serial
 * number and phone, by phone alone, or by mobile and business id, and one attaches a phone number
 * to a voucher. Each builds its JSON body from the arguments, throws JSONException to the caller,
 * and leaves the reply to callBack.
 */
package com.branerio.sdk.facesign.http;

import android.content.Context;

import com.branerio.sdk.facesign.model.RequestCallBack;
import com.branerio.sdk.facesign.utils.HttpApi;

import org.json.JSONException;
import org.json.JSONObject;

/** Transaction vouchers on the SDK server. */
public class VoucherApi {

    public static void queryVoucherId(Context context, String serialNo, String tel, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "voucher/query", new JSONObject().put("serialNo", serialNo).put("tel", tel), callBack);
    }

    public static void queryVoucherIdByPhone(Context context, String tel, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "voucher/queryByPhone", new JSONObject().put("tel", tel), callBack);
    }

    public static void appendPhoneNo(Context context, String voucherId, String mobilePhone, RequestCallBack callBack) throws JSONException {
        // The appended number goes out as mobilePhone, not as tel like in the lookups.
        HttpApi.post(context, "voucher/appendPhone", new JSONObject().put("voucherId", voucherId).put("mobilePhone", mobilePhone), callBack);
    }

    public static void findVoucherId(Context context, String mobile, String bizId, RequestCallBack callBack) throws JSONException {
        HttpApi.post(context, "voucher/find", new JSONObject().put("mobile", mobile).put("bizId", bizId), callBack);
    }
}
