package com.branerio.sdk.qs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * QR scanning for CA login. The SDK carries no scanner screen of its own: the scan is handed to a
 * scanner app (the zxing SCAN intent) from the calling activity, which passes the text back with
 * onScanResult. Without an activity or a scanner the request ends at once with no text.
 */
public class QSManager {
    /**
     * Any app that answers this action is used; the SDK has no scanner screen of its own.
     */
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    private static final QSManager INSTANCE = new QSManager();
    private QrcodeScanListener listener;

    public static QSManager getInstance() {
        return INSTANCE;
    }

    public void requestQrcode(Context context, int requestCode, QrcodeScanListener listener) {
        Intent intent = new Intent(SCAN_ACTION);
        // A scan needs both an activity to call startActivityForResult and an installed app that
        // answers SCAN_ACTION. resolveActivity gives null when there is no such app.
        if (context instanceof Activity && intent.resolveActivity(context.getPackageManager()) != null) {
            this.listener = listener;
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // The cast passes one null element rather than a null array, so result[0] is null.
            // listener must not be null here.
            listener.onFinish((Object) null);
        }
    }

    /** The scanned text (null when the scan was cancelled). */
    public void onScanResult(String text) {
        // Cleared before the call, so a repeated result is dropped and a new request made inside
        // onFinish keeps its listener.
        QrcodeScanListener l = listener;
        listener = null;
        if (l != null) {
            l.onFinish(text);
        }
    }
}
