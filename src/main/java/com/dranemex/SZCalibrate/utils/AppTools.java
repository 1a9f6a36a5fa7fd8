/*
 * Small app-wide helpers that read the installed version code, build the signed JSON POST that
 * platform requests go through, and record per log file when it was last uploaded so unchanged
 * files can be skipped. isUpdate and saveFileUploadTime share the "file_upload" preferences, keyed
 * by file name.
 */
package com.dranemex.SZCalibrate.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dranemex.SZCalibrate.application.ComParamContact;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;

import java.io.File;

public class AppTools {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version when the app's own package can't be found.
            return 0;
        }
    }

    /** a POST of the JSON body to the platform, signed with the md5 of body + secret */
    public static PostRequest getPostRequest(String json) {
        // The Sign header is computed from the exact body string that is sent, so the json must
        // not change after this call; for example, the body "{}" is signed as the MD5 of "{}"
        // followed by the secret.
        return EasyHttp.post(ComParamContact.getBaseUrl())
                .headers(new HttpHeaders("Sign", MD5.encode(json + ComParamContact.MD5_SECRET)))
                .upJson(json);
    }

    /** true when the log file was uploaded after its last change */
    public static boolean isUpdate(Context context, String fileName, File file) {
        long uploaded = context.getSharedPreferences("file_upload", Context.MODE_PRIVATE).getLong(fileName, 0);
        // A stored 0 means never uploaded, so a file with no stored time counts as changed, and so
        // does a file modified after the stored upload time.
        return uploaded != 0 && uploaded >= file.lastModified();
    }

    public static void saveFileUploadTime(Context context, String fileName, long time) {
        // apply writes to disk later, but the in-memory value is visible to isUpdate at once.
        context.getSharedPreferences("file_upload", Context.MODE_PRIVATE).edit().putLong(fileName, time).apply();
    }
}
