/*
 * Checks that when the vendor server refuses the SDK login, checkLogin reports the refusal code
 * and message once, and a later createCert call fails with SDK_CHECK_ERROR. Before each test the
 * server is started and its URL is set both as the szc.sdk.url system property and as the SDK's
 * site; afterwards the server is stopped and the property cleared.
 */
package com.branerio.sdk.facesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.branerio.sdk.server.SdkVendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The SDK's licence check: the vendor server refuses the login, so every job ends at the gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkManagerTest {
    private SdkVendorServer server;

    @Before
    public void startServer() throws Exception {
        server = new SdkVendorServer().start();
        System.setProperty("szc.sdk.url", server.getUrl());
        SdkManager.setSelfSite(server.getUrl()); // the SDK's site may be set already by an earlier test class
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("szc.sdk.url");
    }

    @Test
    public void refusedLoginLeavesCreateCertAtTheGate() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SdkManager.init(app, SdkManager.getApp_id(), SdkManager.getApp_secret());
        final List<String> login = new ArrayList<>();
        SdkManager.getInstance().checkLogin(app, new GdcaLoginListener() {
            @Override
            public void onLoginSuccess(int code) {
                login.add("ok");
            }

            @Override
            public void onLoginError(int code, String msg) {
                login.add(code + " " + msg);
            }
        });
        // Sleeps and idles the Robolectric main looper up to 500 times, about five seconds, so a
        // login result posted to the main thread gets delivered.
        for (int i = 0; i < 500 && login.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, login.size());
        assertTrue(login.get(0), login.get(0).startsWith("40101 SDK未授权"));
        // Exactly one refused checkLogin request shows the login was attempted once.
        assertEquals(1, server.refusedCount("sdk/checkLogin"));

        final List<String> result = new ArrayList<>();
        SdkManager.getInstance().createCert(app, "V-1001", "1D", new GdcaResultListener() {
            @Override
            public void onResultSuccess(String json) {
                result.add("ok");
            }

            @Override
            public void onResultError(int code, String msg) {
                result.add(code + " " + msg);
            }
        });
        // The result is read without waiting, so the refused login state must make createCert
        // report the check error before returning.
        assertEquals(ErrorCode.SDK_CHECK_ERROR.getErrorCode() + " " + ErrorCode.SDK_CHECK_ERROR.getMsg(), result.get(0));
    }
}
