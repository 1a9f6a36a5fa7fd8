/*
 * Reports a certificate operation: the resulting GdcaCertModel, or an error code and message.
 */
package com.branerio.sdk.facesign;

import com.branerio.sdk.facesign.model.GdcaCertModel;

public interface GdcaCertResultListener {
    void onResultSuccess(GdcaCertModel model);

    void onResultError(int code, String msg);
}
