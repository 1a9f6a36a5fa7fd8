package com.dranemex.SZCalibrate.net.beans;

import java.io.Serializable;

/**
 * Reply of the QR service's getInitMessage: type "4" PC login, "5" sign a report (message is then a ScanSignBean JSON).
 */
public class CertScanBeans implements Serializable {
    private int invokeCode;
    private String type;
    /**
     * For type "5" this text is itself JSON, a ScanSignBean, parsed in a second step.
     */
    private String message;

    public int getInvokeCode() {
        return invokeCode;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
