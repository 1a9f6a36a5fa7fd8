/*
 * Immutable reply envelope, built directly or by parse from a JSON body; isSuccess tests the code
 * alone.
 */
package com.branerio.sdk.facesign.model;

import org.json.JSONObject;

/**
 * The SDK server's reply envelope: {"code":0,"message":"...","content":{...}}; code 0 is success.
 */
public class ResponseContent {
    private final int code;
    private final String message;
    private final String content;

    public ResponseContent(int code, String message, String content) {
        this.code = code;
        this.message = message;
        this.content = content;
    }

    /**
     * Throws JSONException when the body is not a JSON object.
     */
    public static ResponseContent parse(String body) throws org.json.JSONException {
        JSONObject json = new JSONObject(body);
        Object content = json.opt("content");
        // A missing code becomes -1, so such a reply is never a success, and a missing message
        // becomes an empty string. A content object or array is kept as its JSON text:
        // {"code":0,"content":{"a":1}} gives code 0 and content {"a":1}. A missing or JSON-null
        // content gives "".
        return new ResponseContent(json.optInt("code", -1), json.optString("message"),
                content == null || content == JSONObject.NULL ? "" : content.toString());
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }
}
