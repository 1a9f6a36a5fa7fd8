/*
 * Callback that gets a looked-up CACertificate, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

import com.dranemex.ZLCAUtil.models.CACertificate;

public interface GetCACertificateBySerialNumberListener {
    void success(CACertificate caCertificate);

    void failed();
}
