package com.dranemex.SZCalibrate.net.beans;

/**
 * Content of a scanned QR code: the QR service address, the session guid and the role.
 */
public class RQCBeans {
    /**
     * The address comes from the scanned code, so each scan can point at its own QR service.
     */
    private String url;
    private String guid;
    private String role_id;

    public String getUrl() {
        return url;
    }

    public String getGuid() {
        return guid;
    }

    public String getRole_id() {
        return role_id;
    }
}
