// Stand-in for RxEasyHttp's ApiResult: the common {code, ...} reply wrapper.
package com.zhouyou.http.model;

public class ApiResult<T> {
    private int code;

    public int getCode() {
        return code;
    }

    public boolean isOk() {
        return code == 0;
    }
}
