/*
 * Callback for a certificate list validity check; it gets the list on success, or a bare failure
 * notice.
 */
package com.dranemex.ZLCAUtil.interfaces;

import com.dranemex.ZLCAUtil.models.CACertificate;

import java.util.List;

public interface RequestCertListValidityListener {
    void success(List<CACertificate> caCertificates);

    void failed();
}
