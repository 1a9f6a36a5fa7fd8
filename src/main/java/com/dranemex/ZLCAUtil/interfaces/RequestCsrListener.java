/*
 * Callback that gets a CSR string, or a failure notice with no detail.
 */
package com.dranemex.ZLCAUtil.interfaces;

public interface RequestCsrListener {
    void success(String csr);

    void failed();
}
