/*
 * Drives the face-verify SDK from a plain host activity: it initialises the SDK with input data,
 * starts it for security, and builds the SDK's activity from the intent the host started. The
 * licence in the input data is refused, so the screen shows the refusal with a quit button.
 * Quitting must report result -1 with the same message to the callback and finish the screen.
 */
package com.webank.wbcloudfaceverify2.ui;

import static com.dranemex.SZCalibrate.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.webank.wbcloudfaceverify2.R;
import com.webank.wbcloudfaceverify2.tools.WbCloudFaceVerifySdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyActivityTest {

    /** the SDK's screen, opened as startActivityForSecurity opens it: its recording page is refused the licence */
    @Test
    public void licenceRefusalShownAndReported() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle data = new Bundle();
        data.putSerializable(WbCloudFaceVerifySdk.INPUT_DATA, new WbCloudFaceVerifySdk.InputData("张三", "01",
                "11010519491231002X", "FO1", "ip=10.0.2.15", "lgt=0,lat=0", "YOUR_WEBANK_APP_ID", "1.0.0", "n1", "u1",
                "S1", false, FaceVerifyStatus.Mode.MIDDLE, "YOUR_KEY_LICENCE"));
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        sdk.init(caller, data, null);
        List<String> results = new ArrayList<>();
        sdk.startActivityForSecurity((result, isActiveOk, errorMsg, orderNo, sign, secureData) -> results.add(result + " " + errorMsg));
        // The SDK starts its screen through the caller, so the test takes that intent and builds
        // the activity from it itself.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FaceVerifyActivity screen = Robolectric.buildActivity(FaceVerifyActivity.class, intent).setup().get();
        // Idling the main looper lets posted work run, so the refusal is in the fragment container
        // before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected after trimming: the refusal message, then the quit label on the next line.
        assertEquals("keyLicence不可用，无法开始刷脸\n退出", text(screen.findViewById(R.id.fragment_container)).trim());
        screen.findViewById(R.id.wbcf_quit).performClick();
        // The callback joins result and message with a space; a single entry means it fired
        // exactly once.
        assertEquals("[-1 keyLicence不可用，无法开始刷脸]", results.toString());
        assertTrue(screen.isFinishing());
    }
}
