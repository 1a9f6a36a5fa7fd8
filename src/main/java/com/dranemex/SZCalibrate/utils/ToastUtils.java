package com.dranemex.SZCalibrate.utils;

import android.widget.Toast;

import com.dranemex.SZCalibrate.application.MyApplication;

/**
 * One toast for the whole app: a new message replaces the one showing.
 */
public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();
    private Toast mToast;

    public static ToastUtils getInstanc() {
        return INSTANCE;
    }

    public void showToast(String msg) {
        if (mToast != null) {
            // Cancel first so quick messages replace each other instead of queuing up.
            mToast.cancel();
        }
        // The app context, so a toast never holds on to a closed screen.
        mToast = Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
