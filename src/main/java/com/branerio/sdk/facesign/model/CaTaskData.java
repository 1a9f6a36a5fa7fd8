/*
 * Pairs a CA task's SignData with its confirmation message, with plain accessors for each.
 */
package com.branerio.sdk.facesign.model;

public class CaTaskData {
    private SignData signInfo;
    private String confirmMsg;

    public SignData getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignData signInfo) {
        this.signInfo = signInfo;
    }

    public String getConfirmMsg() {
        return confirmMsg;
    }

    public void setConfirmMsg(String confirmMsg) {
        this.confirmMsg = confirmMsg;
    }
}
