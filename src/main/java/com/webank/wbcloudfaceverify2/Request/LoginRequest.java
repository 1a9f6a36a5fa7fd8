package com.webank.wbcloudfaceverify2.Request;

import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;

/**
 * The SDK's login (ssoLogin): the compare type goes as the JSON body, the reply carries the csrf
 * token and the liveness task (active type, lip string).
 */
public class LoginRequest {

    public static void requestExec(String url, RequestParam param, WeReq.WeCallback<LoginResponse> callback) {
        // Sends param as a JSON body. The reply is parsed into LoginResponse and passed to
        // callback.
        WeHttp.post(url).bodyJson(param).execute(LoginResponse.class, callback);
    }

    public static class RequestParam {
        public String compareType;
    }

    public static class LoginResponse {
        public String code;
        public String msg;
        public String csrfToken;
        public String bizSeqNo;
        /**
         * Holds the liveness task: activeType and the lips string.
         */
        public Result result;
    }

    public static class Result {
        public String activeType;
        public String lips;
    }
}
