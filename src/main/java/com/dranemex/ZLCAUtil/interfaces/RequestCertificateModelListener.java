/*
 * Callback that gets a single CACertificate, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

import com.dranemex.ZLCAUtil.models.CACertificate;

public interface RequestCertificateModelListener {
    void success(CACertificate certificate);

    void failed();
}
