/*
 * Holds one integer, invokeCode, with a plain getter and setter; it is 0 until set.
 */
package com.dranemex.SZCalibrate.net.beans;

public class CertSaveResultBean {

    private int invokeCode;

    public int getInvokeCode() {
        return invokeCode;
    }

    public void setInvokeCode(int invokeCode) {
        this.invokeCode = invokeCode;
    }
}
