package com.branerio.sdk.facesign.certification;

import com.branerio.sdk.facesign.GdcaResultListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Carries the end of a real-name certification (identity check and face check) back to the SDK
 * caller and closes the certification screens.
 */
public class ResultNotifier {
    private static final ResultNotifier INSTANCE = new ResultNotifier();
    private GdcaResultListener listener;

    public static ResultNotifier getInstance() {
        return INSTANCE;
    }

    void setListener(GdcaResultListener listener) {
        this.listener = listener;
    }

    /** @param result 1 for success, -1 for failure */
    public void notifyResult(int result, int code, String msg) {
        GdcaResultListener l = listener;
        // The listener is cleared before the callback, so each listener hears at most one result.
        listener = null;
        // The screens close even when no listener is waiting.
        EventBus.getDefault().post(new CloseEvent());
        if (l == null) {
            return;
        }
        // Any result other than 1 is treated as a failure.
        if (result == 1) {
            l.onResultSuccess(msg);
        } else {
            l.onResultError(code, msg);
        }
    }
}
