/*
 * Callback that gets a SignatureInfo result, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

import com.dranemex.ZLCAUtil.models.SignatureInfo;

public interface GetSignatureInfoListener {
    void success(SignatureInfo signModel);

    void failed();
}
