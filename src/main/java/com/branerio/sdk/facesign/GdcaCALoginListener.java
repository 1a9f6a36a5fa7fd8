/*
 * Reports a CA login: either the resulting SignData, or an error code and message.
 */
package com.branerio.sdk.facesign;

import com.branerio.sdk.facesign.model.SignData;

public interface GdcaCALoginListener {
    void onResultSuccess(SignData signInfo);

    void onResultError(int code, String msg);
}
