/*
 * Checks which of the given permissions are not yet granted, and if none are missing the listener
 * hears granted at once. Otherwise a non-cancelable dialog shows the reason. Accepting adds a
 * headless RequestFragment to the activity; it asks only for the missing permissions in onCreate,
 * then removes itself when the system answers and reports granted only if every one was granted.
 * Declining reports denied without asking the system. The activity must be a FragmentActivity,
 * because request casts it.
 */
package com.dranemex.SZCalibrate.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Explains why permissions are needed, then asks for the missing ones and reports the answer.
 * The answer comes back through a headless fragment, so the asking screen needs no code of its own.
 */
public class PermissionDialog {
    private final Activity mActivity;
    private final String mReason;
    private final String[] mPermissions;
    private final OnPermissionListener mListener;

    public PermissionDialog(Activity activity, String reason, String[] permissions, OnPermissionListener listener) {
        mActivity = activity;
        mReason = reason;
        mPermissions = permissions;
        mListener = listener;
    }

    public void show() {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, no dialog appears and the listener is called synchronously
        // inside show.
        if (missing.isEmpty()) {
            mListener.onPermissionGranted();
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("权限申请")
                .setMessage(mReason)
                .setCancelable(false)
                .setPositiveButton("去授权", (dialog, which) -> request(missing.toArray(new String[0])))
                .setNegativeButton("取消", (dialog, which) -> mListener.onPermissionDenied())
                .show();
    }

    private void request(String[] permissions) {
        RequestFragment fragment = new RequestFragment();
        // The fragment gets the permissions and listener by direct assignment before it is added,
        // so both are set by the time its onCreate runs.
        fragment.permissions = permissions;
        fragment.listener = mListener;
        ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_request").commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request code is fixed at 1, and the result callback doesn't check it, because
            // this fragment makes only one request.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Starting from length > 0 makes an empty result count as denied; the system returns
            // one when the request is interrupted. For example, results {granted, denied} give
            // false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment removes itself before notifying, so a listener that opens a new
            // PermissionDialog gets a fresh fragment.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied();
            }
        }
    }
}
