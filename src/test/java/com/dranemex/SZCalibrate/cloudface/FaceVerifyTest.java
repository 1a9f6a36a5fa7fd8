/*
 * Drives FaceVerify against the platform stub server. init asks the platform for a face session,
 * and the test waits on the main looper until the result listener reports. It then checks the code
 * and message, that the platform got GetTencentFaceId, and that no screen was launched.
 */
package com.dranemex.SZCalibrate.cloudface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dranemex.SZCalibrate.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyTest {

    /** the platform opens a face session, the webank SDK takes it and stops at its licence check */
    @Test
    public void licenceRefusalReachesListener() {
        StubServers.start().reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        new FaceVerify(activity, "张三", "11010519491231002X", "P1", "项目", (code, msg) -> results.add(code + " " + msg)).init();
        Wait.until(() -> !results.isEmpty());
        assertEquals("[1 传入keyLicence不可用]", results.toString());
        assertTrue(StubServers.platform().instructs().contains("GetTencentFaceId"));
        // A null next activity shows the refusal came before any face-capture screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
