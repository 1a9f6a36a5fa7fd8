// Stand-in for RxEasyHttp's ApiException: the error every callback's onError receives.
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    /** message: "HTTP <status> <reason>" for an HTTP error, else the IO or parse error's message. */
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
