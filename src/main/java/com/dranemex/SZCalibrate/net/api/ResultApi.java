/*
 * Treats an API reply as successful only when its code equals 1000.
 */
package com.dranemex.SZCalibrate.net.api;

import com.zhouyou.http.model.ApiResult;

public class ResultApi<T> extends ApiResult<T> {
    @Override
    public boolean isOk() {
        return this.getCode() == 1000;
    }
}
