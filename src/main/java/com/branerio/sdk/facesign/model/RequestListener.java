/*
 * Callback set for one HTTP request: a transport error with its okhttp Call, a failure code and
 * message, or a parsed ResponseContent.
 */
package com.branerio.sdk.facesign.model;

import org.json.JSONException;

import okhttp3.Call;

public interface RequestListener {
    void onError(int id, Call call, Exception e);

    void onFail(int code, String msg);

    void onSuccess(ResponseContent response) throws JSONException;
}
