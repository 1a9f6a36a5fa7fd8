/*
 * Callback for a certificate list request, with three outcomes: a list arrives, the list is empty,
 * or the request fails.
 */
package com.dranemex.ZLCAUtil.interfaces;

import com.dranemex.ZLCAUtil.models.CACertificate;

import java.util.List;

public interface RequestCertListListener {
    void success(List<CACertificate> caCertificates);

    void listNull();

    void failed();
}
