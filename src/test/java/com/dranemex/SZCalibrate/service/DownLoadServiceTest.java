/*
 * Builds the certificate download service under Robolectric with a fixed voucher, then reads the
 * latest toast and the actions of the broadcasts it sent. The download and renewal cases differ
 * only in the isNeedVerity extra: false for download, true for renewal. A third case calls
 * onStartCommand with a null intent and expects no broadcast at all.
 */
package com.dranemex.SZCalibrate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.branerio.sdk.facesign.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Certificate download and renewal: the e-sign SDK holds no licence (its login is refused), so
 * both end at its gate; the service tells the user and asks the screens to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadServiceTest {

    /**
     * Runs create and then one startCommand, and collects the action of every broadcast the
     * application has sent, in the order they were sent.
     */
    private List<String> start(boolean isNeedVerity) {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, DownLoadService.class)
                .putExtra("voucherId", "V-1001")
                .putExtra("needSave", true)
                .putExtra("isNeedVerity", isNeedVerity);
        // startCommand(0, 1) passes no flags and start id 1; the assertions run straight after
        // with no waiting, so the toast and broadcasts must already exist by then.
        Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        return actions;
    }

    @Test
    public void downloadStopsAtTheSdkLicenceCheck() {
        List<String> actions = start(false);
        // The download failure text is the prefix "下载失败: " followed by the SDK's message for its
        // licence-check error code.
        assertEquals("下载失败: " + ErrorCode.SDK_CHECK_ERROR.getMsg(), ShadowToast.getTextOfLatestToast());
        // Exactly one broadcast is allowed: the request to refresh the certificate state.
        assertEquals(1, actions.size());
        assertEquals("refresh_cert_state", actions.get(0));
    }

    @Test
    public void renewalStopsAtTheSdkLicenceCheck() {
        List<String> actions = start(true);
        assertEquals("续期失败", ShadowToast.getTextOfLatestToast());
        // A failed renewal must not broadcast startsign, and the refresh must still come first.
        assertFalse(actions.contains("startsign"));
        assertEquals("refresh_cert_state", actions.get(0));
    }

    @Test
    public void aRestartWithoutItsIntentDoesNothing() {
        // Built without an intent, so the call below receives null.
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        service.onStartCommand(null, Service.START_FLAG_RETRY, 1); // a sticky service brought back after its process died
        assertTrue(shadowOf((Application) ApplicationProvider.getApplicationContext()).getBroadcastIntents().isEmpty());
    }
}
