/*
 * Opens the H5 face-check screen with a token and the user's name and id card, then acts out the
 * page navigating to its back URL. The backResult query parameter picks the result code the
 * activity finishes with: 1 gives 1003 and 0 gives 1002.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.dranemex.SZCalibrate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class DataPayFaceActivityTest {

    /** opens the H5 check for the token; the page then goes to its back URL with backResult */
    private static DataPayFaceActivity back(String backResult) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataPayFaceActivity.class)
                .putExtra("token", "tk1").putExtra("userName", "张三").putExtra("userCard", "11010519491231002X");
        DataPayFaceActivity activity = Robolectric.buildActivity(DataPayFaceActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web);
        // The id card and then the token must be the last query parameters of the loaded URL, in
        // that order.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&idcard=11010519491231002X&token=tk1"));
        Uri url = Uri.parse("https://www.chinadatapay.com/?backResult=" + backResult + "&msg=done");
        // WebResourceRequest is an interface, so a dynamic proxy supplies it: getUrl returns the
        // back URL and every other method returns null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? url : null);
        // Calling the installed WebViewClient directly acts as the page's redirect, and the client
        // must finish the activity in response.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void backResultOneIsSuccess() {
        assertEquals(1003, shadowOf(back("1")).getResultCode());
    }

    @Test
    public void otherBackResultIsFailure() {
        assertEquals(1002, shadowOf(back("0")).getResultCode());
    }
}
