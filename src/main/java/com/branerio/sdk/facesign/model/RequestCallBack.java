/*
 * Abstract RequestListener base with empty onBefore, onAfter and onTimeout bodies, so subclasses
 * override only the hooks they use.
 */
package com.branerio.sdk.facesign.model;

public abstract class RequestCallBack implements RequestListener {
    public void onBefore() {

    }

    public void onAfter() {

    }

    public void onTimeout(boolean needRetry, String msg) {

    }
}
