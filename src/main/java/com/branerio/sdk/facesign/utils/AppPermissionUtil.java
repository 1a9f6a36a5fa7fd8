/*
 * Checks each permission, calls onGranted at once when none are missing, and otherwise asks the
 * Activity for just the missing ones under request code 10086. The callback waits in one static
 * slot until onRequestPermissionsResult gets that code. A non-Activity context cannot ask, so it
 * is denied at once.
 */
package com.branerio.sdk.facesign.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions: granted ones go straight to onGranted; missing ones are requested from the
 * activity, whose BaseActivity hands the answer back through onRequestPermissionsResult.
 */
public class AppPermissionUtil {
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The same array as STORAGE_PERMISSIONS.
     */
    public static final String[] PERMISSIONS = STORAGE_PERMISSIONS;
    private static final int REQUEST_CODE = 10086;
    /**
     * Only one request can wait at a time; a second request before the first answer replaces this
     * callback, and the first is never called.
     */
    private static PermissionCallback pending;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /** All the permissions of the groups, without repeats. */
    public static String[] getMissingPermissions(String[] first, String[][] others) {
        // The LinkedHashSet keeps first-seen order: first {CAMERA} with others {{READ, WRITE},
        // {CAMERA}} gives CAMERA, READ, WRITE.
        Set<String> all = new LinkedHashSet<>(java.util.Arrays.asList(first));
        for (String[] group : others) {
            all.addAll(java.util.Arrays.asList(group));
        }
        return all.toArray(new String[0]);
    }

    public static void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else if (context instanceof Activity) {
            pending = callback;
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            callback.onDenied();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pending;
        // An answer with another request code is ignored and the pending callback stays.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        // The slot is cleared before any callback runs, so a callback may start a new request.
        pending = null;
        // One refused permission is enough for onDenied. An empty grantResults array passes the
        // loop and gives onGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }
}
