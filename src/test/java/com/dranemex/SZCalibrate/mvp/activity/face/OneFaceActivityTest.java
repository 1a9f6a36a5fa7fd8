/*
 * Runs OneFaceActivity against the stub servers, reset before each test so the recorded detection
 * requests belong to that test alone. open starts the screen with a name and an ID card number in
 * its extras. Setup alone leads to the capture and the detection request, so each test only waits
 * for the outcome. Success shows a dialog whose exit button returns 1003. A refusal finishes the
 * screen on its own with 1002 and the server's message in "msg".
 */
package com.dranemex.SZCalibrate.mvp.activity.face;

import static com.dranemex.SZCalibrate.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class OneFaceActivityTest {

    @Before
    public void servers() {
        // Clearing earlier requests makes requests().get(0) below the request this test caused.
        StubServers.start().reset();
    }

    private static OneFaceActivity open(String userCard) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFaceActivity.class)
                .putExtra("userName", "张三").putExtra("userCard", userCard);
        return Robolectric.buildActivity(OneFaceActivity.class, intent).setup().get();
    }

    /** the plain camera's frame goes to detection, the success dialog shows, its exit returns 1003 */
    @Test
    public void captureDetectionSuccess() {
        OneFaceActivity activity = open("11010519491231002X");
        // Waiting for the exit button, not just any showing dialog, tells the success dialog apart
        // from other dialogs the screen might show first.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.oneFace_dialogSuccess_tvExit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("人脸核验成功"));
        Map<String, String> request = StubServers.detection().requests().get(0);
        assertEquals("张三", request.get("realname"));
        // The image travels as Base64 JPEG data, whose encoding begins with "/9j/".
        assertTrue(request.get("image").startsWith("/9j/"));
        dialog.findViewById(R.id.oneFace_dialogSuccess_tvExit).performClick();
        // Idling lets the click's effects settle before the result code is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1003, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** detection refuses a malformed ID number: 1002 with the server's message */
    @Test
    public void refusedDetection() {
        // The server's format check rejects this number, while the one in the test above passes.
        OneFaceActivity activity = open("110105194912310021");
        // No dialog to answer here: the screen finishes by itself with the refusal.
        Wait.until(activity::isFinishing);
        assertEquals(1002, shadowOf(activity).getResultCode());
        assertEquals("身份证号码格式错误", shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }
}
