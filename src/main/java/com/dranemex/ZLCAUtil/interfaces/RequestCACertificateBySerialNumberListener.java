/*
 * Callback that gets a requested CACertificate, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

import com.dranemex.ZLCAUtil.models.CACertificate;

public interface RequestCACertificateBySerialNumberListener {
    void success(CACertificate caCertificate);

    void failed();
}
