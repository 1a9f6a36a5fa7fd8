/*
 * Sends a GetVersonRequest through the signed platform POST and parses the reply with Gson. Only a
 * successful reply whose new version is numerically greater than the installed versionName leads
 * to the update dialog. Version names are compared field by field as integers.
 */
package com.dranemex.SZCalibrate.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dranemex.SZCalibrate.application.MyApplication;
import com.dranemex.SZCalibrate.net.reposen.GetVersonResult;
import com.dranemex.SZCalibrate.net.requestbean.GetVersonRequest;
import com.google.gson.Gson;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * Asks the platform for the newest app version (GetAppVersion). A newer version is offered in a
 * dialog; when the platform marks it forced, the dialog can't be dismissed and the app closes
 * unless the user goes to the download.
 */
public class UpDateAppUtil {

    public static void checkVersion(Activity activity) {
        // Network errors are ignored, so a failed check is silent and the app runs on as it is.
        AppTools.getPostRequest(new GetVersonRequest().toString()).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String response) {
                GetVersonResult result = new Gson().fromJson(response, GetVersonResult.class);
                // Is_Success is compared as the text "true". A missing result object or a
                // finishing activity also stops here, since a dialog can't be shown on a closing
                // activity.
                if (result == null || !"true".equals(result.getIs_Success()) || result.getResponse_Obj() == null
                        || activity.isFinishing()) {
                    return;
                }
                GetVersonResult.ResponseObjBean version = result.getResponse_Obj();
                // Only a strictly greater version triggers the dialog; an equal or older platform
                // version shows nothing.
                if (compare(version.getNew_Version(), versionName(activity)) > 0) {
                    show(activity, version);
                }
            }
        });
    }

    private static String versionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // An unreadable own version becomes "", which compares as 0, so any platform version
            // with a non-zero field counts as newer.
            return "";
        }
    }

    /** compares dotted version names number by number */
    static int compare(String a, String b) {
        // Null becomes an empty array, which compares as all zeros.
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        // The shorter name is padded with zeros, so "1.2" equals "1.2.0". Comparing "1.10" with
        // "1.9" gives 10 > 9 and returns 1, where a text comparison would say the opposite.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? parse(x[i]) : 0;
            int n = i < y.length ? parse(y[i]) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A non-numeric field such as "3-beta" counts as 0.
            return 0;
        }
    }

    private static void show(Activity activity, GetVersonResult.ResponseObjBean version) {
        // The update is forced when the flag is "1" or "true"; any other value, null included,
        // means optional.
        boolean force = "1".equals(version.getNew_Version_Need_Force_Upgrade())
                || "true".equals(version.getNew_Version_Need_Force_Upgrade());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.getNew_Version())
                .setMessage(version.getUpgrade_Content_Desc())
                .setCancelable(false)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    // ACTION_VIEW on the URL hands the download to whatever app handles the link;
                    // if no app can handle it, startActivity throws ActivityNotFoundException.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getApp_Url())));
                    if (force) {
                        // In forced mode the app exits right after the link is opened, so the old
                        // version can't go on running.
                        MyApplication.getInstance().exitApp();
                    }
                });
        if (force) {
            builder.setNegativeButton("退出应用", (dialog, which) -> MyApplication.getInstance().exitApp());
        } else {
            // A null listener just closes the dialog.
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
