// Stand-in for RxEasyHttp's ApiException: the error every callback's onError receives.
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    private final int code;

    /** code: the HTTP status for an HTTP error, -1 for an IO or parse error. */
    public ApiException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
