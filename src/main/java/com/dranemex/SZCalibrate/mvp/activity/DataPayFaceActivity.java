/*
 * Runs a web-based face verification inside a JsWebView and reports the outcome to the calling
 * activity as a result code. onCreate reads the user's name and card number from the intent extras
 * and builds the verification URL from them and a token. It loads that URL when checkPermissions
 * succeeds, or later from the permission callback. The WebViewClient inspects navigations: a URL
 * containing "backResult" is parsed into query parameters, a record is saved, and the activity
 * finishes with result code 1003 when backResult is "1" and 1002 otherwise. Key events and
 * activity results are forwarded to the web view.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.ai.face.widget.JsWebView;
import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.utils.LogUtils;
import com.dranemex.SZCalibrate.utils.WaitUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Objects;

public class DataPayFaceActivity extends AppCompatActivity {

    private JsWebView mWebView;
    private String faceUrl;
    private String pwNumber;
    private String pwName;
    private String projectName;
    private String bidCode;
    private String bidProjGuid;
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        // The wait dialog opened here is dismissed in onPageFinished, so it stays up until a page
        // finishes loading.
        WaitUtil.showDialog(DataPayFaceActivity.this);
        mWebView = findViewById(R.id.web);
        // getExtras() must not be null; an intent without extras makes this line throw.
        pwName = getIntent().getExtras().getString("userName");
        pwNumber = getIntent().getExtras().getString("userCard");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // A URL containing "backResult" is treated as the return from verification.
                if(url.contains("backResult")){
                    // the back url carries the verification result as query parameters
                    String url2 = url.replace("https://www.chinadatapay.com/?", "");
                    String[] mArray = url2.split("&");
                    HashMap<String, String> backParams = new HashMap<>();

                    for (String s : mArray) {
                        if (s.isEmpty()) continue;
                        // Pairs without a value, such as "flag" or "flag=", are not stored.
                        // Because split cuts at every "=", "a=b=c" yields ["a","b","c"] and stores
                        // only a→b.
                        String[] splitResult = s.split("=");
                        if (splitResult.length > 1) backParams.put(splitResult[0], splitResult[1]);
                    }
                    LogUtils.saveFaceRecodrd(DataPayFaceActivity.this,"--","--","数据宝人脸识别");
                    // Objects.equals copes with a missing key: a null backResult is unequal to "1"
                    // and gives result code 1002.
                    if(Objects.equals(backParams.get("backResult"), "1")){
                        DataPayFaceActivity.this.setResult(1003);
                    }else {
                        DataPayFaceActivity.this.setResult(1002);
                    }
                    finish();
                    // Returning false leaves this URL to the WebView while the activity is
                    // finishing.
                    return false;
                }else {
                    // Every other URL is loaded explicitly on the same web view and reported as
                    // handled by returning true.
                    mWebView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                WaitUtil.dismissDialog();
            }
        });
        String token = getIntent().getStringExtra("token");
        // Name, card number and token are concatenated as they stand, without URL encoding.
        faceUrl = "https://h5live.chinadatapay.com/act9901?hidePass=1"+
                "&source=web" +
                "&backUrl=https://www.chinadatapay.com"+
                "&name="+pwName +
                "&type=1" +
                "&idcard="+pwNumber+
                "&token="+token;

        // When checkPermissions returns false nothing is loaded here; loading is left to
        // onRequestPermissionsResult.
        if (mWebView.checkPermissions()) {
            mWebView.loadUrl(faceUrl);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the web view rejects the permission result, a toast is shown and the activity
        // finishes without setting a result code.
        if (mWebView.onPermissionsResult(requestCode, permissions, grantResults)) {
            mWebView.loadUrl(faceUrl);
        } else {
            Toast.makeText(this, "权限申请失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event, including back, goes to the web view, and its return value decides
        // whether the event is consumed.
        return mWebView.onKeyDown(this, keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebView.onCaptureResult(requestCode, resultCode, data);
    }

    /**
     * Returns "" for null or empty input and when decoding throws; otherwise decodes as UTF-8,
     * e.g. "a%20b" becomes "a b". getBytes() uses the platform default charset before the bytes
     * are read back as UTF-8.
     */
    public String urlDecode(String str){
        if(str==null||str.equals("")){
            return "";
        }
        try {
            return URLDecoder.decode(new String(str.getBytes(), "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

}
