/*
 * Base screen for the SDK's activities. `onCreate` points three context fields at this screen,
 * `onResume` registers it with DialogHelper as the top activity, and `onDestroy` closes any wait
 * indicator. The dialog methods show nothing once the screen is finishing and fall back to this
 * screen when passed a null context. One non-cancelable progress dialog serves as the wait
 * indicator.
 */
package com.branerio.sdk.facesign.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.branerio.sdk.facesign.listener.DialogListener;
import com.branerio.sdk.facesign.utils.AppPermissionUtil;
import com.branerio.sdk.facesign.utils.DialogHelper;

/**
 * Base of the SDK screens: the screen under three names, tip / confirm / retry dialogs and a wait
 * indicator. A null context in a dialog call means this screen.
 */
public class BaseActivity extends Activity {
    /**
     * All three are set to this screen in onCreate and are null before it runs.
     */
    protected Context context;
    protected Activity activity;
    protected Context activityContext;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        activityContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so DialogHelper holds whichever SDK screen was resumed last.
        DialogHelper.setTopActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction, since a dialog still showing when its activity is
        // destroyed is reported as a leaked window.
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Empty hooks for subclasses; nothing here calls them.
     */
    public void initView() {
    }

    public void initViews() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to AppPermissionUtil after the platform's own handling.
        AppPermissionUtil.onRequestPermissionsResult(requestCode, grantResults);
    }

    private Context of(Context c) {
        return c != null ? c : this;
    }

    public void showTipDialog(Context c, String msg, String okText) {
        // No dialog is shown once the screen is finishing.
        if (!isFinishing()) {
            new AlertDialog.Builder(of(c)).setMessage(msg).setPositiveButton(okText, null).show();
        }
    }

    public void showMessage(Context c, String msg, String okText) {
        // This and the three-argument showDialog are aliases; the single button only closes the
        // dialog because its listener is null.
        showTipDialog(c, msg, okText);
    }

    public void showDialog(Context c, String msg, String okText) {
        showTipDialog(c, msg, okText);
    }

    public void showDialog(Context c, String msg, String okText, final DialogListener listener) {
        if (!isFinishing()) {
            new AlertDialog.Builder(of(c)).setMessage(msg).setPositiveButton(okText, (d, w) -> {
                // The listener must be non-null or the tap throws NullPointerException; onConfirm
                // runs before onPositive.
                listener.onConfirm();
                listener.onPositive();
            }).show();
        }
    }

    public void showDialog(Context c, String msg, String cancelText, String okText, DialogListener listener) {
        if (!isFinishing()) {
            DialogHelper.showDialog(of(c), msg, cancelText, okText, listener);
        }
    }

    public void showRetryDialog(Context c, String msg, String cancelText, String okText, DialogListener listener) {
        // Same as the two-button showDialog.
        showDialog(c, msg, cancelText, okText, listener);
    }

    public void showConfirmDialog(Context c, String title, String msg, String cancelText, String okText, final DialogListener listener) {
        if (!isFinishing()) {
            DialogHelper.showDialog(of(c), title, msg, cancelText, okText, listener);
        }
    }

    public void showLoading(Context c) {
        if (isFinishing()) {
            return;
        }
        // Any previous indicator is closed first, so at most one exists and the field always
        // refers to the current one.
        dismissLoading();
        loading = new ProgressDialog(of(c));
        // Back presses and outside touches do not close it; only dismissLoading does.
        loading.setCancelable(false);
        loading.setMessage("请稍候…");
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later showLoading starts fresh.
        loading = null;
    }
}
