package com.dranemex.SZCalibrate.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.dranemex.SZCalibrate.application.MyApplication;

import java.io.File;

public class CameraUtil {
    /**
     * 是否有sd卡
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static void version24(Activity activity, File out) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent();
        if (currentapiVersion < Build.VERSION_CODES.N) {
            Uri outputFileUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivityForResult(intent, 100);
        } else {
            ContentValues contentValues = new ContentValues(1);
            // Setting the DATA column to the absolute path ties the new MediaStore image row to
            // the file given by out.
            contentValues.put(MediaStore.Images.Media.DATA, out.getAbsolutePath());
            Uri uri = MyApplication.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Callers must check for request code 100 in onActivityResult.
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * This overload uses the framework android.app.Fragment, and the result is delivered to that
     * fragment's onActivityResult.
     */
    public static void version24(Fragment fragment, File out) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Intent intent = new Intent();
        if (currentapiVersion < Build.VERSION_CODES.N) {
            Uri outputFileUri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            fragment.startActivityForResult(intent, 100);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, out.getAbsolutePath());
            Uri uri = MyApplication.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            fragment.startActivityForResult(intent, 100);
        }
    }
}
