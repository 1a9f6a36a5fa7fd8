// Stand-in for Baidu's face H5 JsWebView: a WebView that grants the page the camera and hands it captured photos.
package com.baidu.ai.face.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The H5 face page records with the camera (and microphone): checkPermissions asks the hosting
 * Activity for them, the page's media request is granted, and a file chooser (camera capture)
 * is started for result and answered by onCaptureResult.
 */
public class JsWebView extends WebView {
    private static final int REQUEST_PERMISSIONS = 0x4a53;
    private static final int REQUEST_CAPTURE = 0x4a54;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private ValueCallback<Uri[]> mFileCallback;

    public JsWebView(Context context) {
        this(context, null);
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                request.grant(request.getResources());
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                mFileCallback = filePathCallback;
                ((Activity) getContext()).startActivityForResult(fileChooserParams.createIntent(), REQUEST_CAPTURE);
                return true;
            }
        });
    }

    /** True when camera and microphone are granted; otherwise asks the Activity for them and returns false. */
    public boolean checkPermissions() {
        Context context = getContext();
        for (String p : PERMISSIONS) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /** The answer to checkPermissions' request: true when every permission was granted. */
    public boolean onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Back goes back in the page history; at its start it closes the Activity. */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (canGoBack()) {
            goBack();
        } else {
            activity.finish();
        }
        return true;
    }

    /** Hands the captured photo (or none, when cancelled) to the page's file chooser. */
    public void onCaptureResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE && mFileCallback != null) {
            mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFileCallback = null;
        }
    }
}
