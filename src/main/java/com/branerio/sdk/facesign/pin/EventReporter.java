package com.branerio.sdk.facesign.pin;

import android.content.Context;

import com.branerio.sdk.facesign.GdcaResultListener;

/**
 * The hub between an SDK call and the PIN screens it opens: the call leaves its listener here,
 * the screen reports its end here (report / onResult / onResultWithData), and the listener is
 * called once.
 */
public class EventReporter {
    /**
     * One shared instance with one field per listener kind: a second call before the first screen
     * ends replaces the waiting listener, and the first is never called.
     */
    private static final EventReporter INSTANCE = new EventReporter();

    public interface EditPinListener {
        void onResult(int code);
    }

    public interface SmsVerifyListener {
        void onResult(int code, String json);
    }

    public interface ResetPinListener {
        void onResult(int code, int id, String msg);
    }

    private GdcaResultListener resultListener;
    private EditPinListener editPinListener;
    private SmsVerifyListener smsVerifyListener;
    private ResetPinListener resetPinListener;

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    /** The listener of a certificate job (create, recover, renew) run on PinSettingActivity. */
    public void setResultListener(GdcaResultListener listener) {
        resultListener = listener;
    }

    /** End of a PinSettingActivity job: event 1 is success, 10003 cancel, 10004 failure. */
    public void report(int event, int code, String msg) {
        // A pending reset takes precedence: while resetPinListener is set, report goes only to it
        // and resultListener stays for a later report.
        ResetPinListener reset = resetPinListener;
        if (reset != null) {
            resetPinListener = null;
            reset.onResult(event, code, msg);
            return;
        }
        GdcaResultListener l = resultListener;
        // Cleared before the call so each listener is called at most once, even if a screen
        // reports twice or the listener starts a new job.
        resultListener = null;
        if (l == null) {
            return;
        }
        if (event == 1) {
            l.onResultSuccess(msg);
        } else {
            l.onResultError(code, msg);
        }
    }

    /** End of a PIN change: 1 success, 10003 cancel. */
    public void onResult(int code) {
        EditPinListener l = editPinListener;
        editPinListener = null;
        if (l != null) {
            l.onResult(code);
        }
    }

    /** End of an SMS check: 1 with the smsCodeValidUuid, 10003 cancel. */
    public void onResultWithData(int code, String data) {
        SmsVerifyListener l = smsVerifyListener;
        smsVerifyListener = null;
        if (l != null) {
            l.onResult(code, data);
        }
    }

    public void editPin(Context context, String uuid, EditPinListener listener) {
        // Stored before the screen starts, so the screen's end report finds it.
        editPinListener = listener;
        PinCheckValidActivity.start(context, uuid);
    }

    /** @param type 1 the SMS code to the registered phone, 2 the secondary SMS code */
    public void verifySms(Context context, String voucherId, int type, SmsVerifyListener listener) {
        smsVerifyListener = listener;
        PinSMSActivity.start(context, voucherId, type);
    }

    /** Sets a new PIN and has the server reset the key (PinSettingActivity in reset mode). */
    public void resetPin(Context context, String keyType, ResetPinListener listener) {
        resetPinListener = listener;
        PinSettingActivity.start(context, null, 0, keyType, true, null);
    }
}
