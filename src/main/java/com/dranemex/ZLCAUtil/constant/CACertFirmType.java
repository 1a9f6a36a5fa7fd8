/*
 * Integer codes naming which certificate vendor a certificate belongs to, with 0 standing for all
 * of them; CACertificate.firmType holds these values.
 */
package com.dranemex.ZLCAUtil.constant;

public class CACertFirmType {
    public static final int CA_CERT_ALL = 0;
    public static final int CA_CERT_SKYFAITH = 1;
    public static final int CA_CERT_HUACE = 2;
}
