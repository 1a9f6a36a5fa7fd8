/*
 * Exercises the PIN screens by tapping their keypad buttons: setting a PIN twice to request a
 * certificate, checking the current PIN, replacing it, and the SMS code screen, against a vendor
 * server that refuses each request. Screens are started from a plain host activity and opened from
 * the intent each start queues, so a second-entry screen is opened from the first. keyUnder makes
 * a key pair under a PIN through CertWriter the way the certificate flow does. reported registers
 * a listener on the EventReporter singleton so a test can read what the screens report to the
 * SDK's caller.
 */
package com.branerio.sdk.facesign.pin;

import static com.dranemex.SZCalibrate.Ui.click;
import static com.dranemex.SZCalibrate.Ui.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.branerio.sdk.facesign.GdcaResultListener;
import com.branerio.sdk.facesign.R;
import com.branerio.sdk.facesign.SdkManager;
import com.branerio.sdk.facesign.utils.CertWriter;
import com.branerio.sdk.server.SdkVendorServer;
import com.dranemex.SZCalibrate.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The PIN screens, typed on their keypad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinScreensTest {
    private SdkVendorServer server;
    private Application app;
    private Activity host;

    @Before
    public void startServer() throws Exception {
        server = new SdkVendorServer().start();
        SdkManager.setSelfSite(server.getUrl());
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get(); // the caller's screen
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** the screen that the last start(...) from `from` launched */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the queued intent targets the expected screen before building it, so a wrong
        // launch fails here rather than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** presses the keypad's keys; '<' is its delete key */
    private static void type(Activity a, int keypad, String keys) {
        ViewGroup pad = a.findViewById(keypad);
        for (char key : keys.toCharArray()) {
            // The delete key is found by its label; a key with no matching button is silently
            // skipped.
            String label = key == '<' ? "删除" : String.valueOf(key);
            for (int i = 0; i < pad.getChildCount(); i++) {
                // Every child of the keypad is cast to Button, so the keypad must contain buttons
                // only.
                if (((Button) pad.getChildAt(i)).getText().toString().equals(label)) click(pad.getChildAt(i));
            }
        }
    }

    /** an installed key pair under the PIN, made and bound as the certificate flow does */
    private String keyUnder(String pin) {
        final List<String> made = new ArrayList<>();
        // The callback receives the new key's uuid; saveCert then binds it so verifyPin can check
        // a PIN against it.
        new CertWriter(new CertWriter.CertWriterCallback() {
            @Override
            public void onComplete(String uuid, String request) {
                made.add(uuid);
            }
        }).start(app, pin, 1);
        // Key generation completes asynchronously, hence the wait before saveCert.
        Wait.until(() -> !made.isEmpty());
        assertTrue(CertWriter.saveCert(app, made.get(0)));
        return made.get(0);
    }

    /** what the PIN screens report to the SDK's caller */
    private static List<String> reported() {
        final List<String> result = new ArrayList<>();
        // Replaces any listener already set on the shared singleton, so a test must call this
        // before starting the screens it observes.
        EventReporter.getInstance().setResultListener(new GdcaResultListener() {
            @Override
            public void onResultSuccess(String data) {
                result.add("ok");
            }

            @Override
            public void onResultError(int code, String msg) {
                result.add(code + " " + msg);
            }
        });
        return result;
    }

    @Test
    public void settingAPinMakesTheKeyPairAndTheCertificateRequestIsRefused() {
        final List<String> result = reported();
        PinSettingActivity.start(host, null, 1, null, false, PinSettingActivity.ACTION_CREATE_CERT, "1D");
        PinSettingActivity first = open(host, PinSettingActivity.class);
        // Three digits followed by next bring up the length warning.
        type(first, R.id.keyboard_view, "123");
        click(first.findViewById(R.id.bt_next));
        assertTrue(dialogText().contains(first.getString(R.string.gdca_tip_pin_length)));

        // Three more digits make 123456, and entering the sixth digit alone opens the confirmation
        // screen without pressing next.
        type(first, R.id.keyboard_view, "456");
        PinSettingActivity second = open(first, PinSettingActivity.class);
        type(second, R.id.keyboard_view, "123457");
        // A mismatching second entry shows the PIN check warning and keeps the screen open.
        assertTrue(dialogText().contains(second.getString(R.string.gdca_tip_pin_check)));

        // Deleting the last digit and typing 6 makes both entries match, which sends the
        // certificate request.
        type(second, R.id.keyboard_view, "<6");
        Wait.until(() -> !result.isEmpty());
        assertEquals("40101 SDK未授权：请求未携带appId（cert/apply）", result.get(0));
        assertTrue(first.isFinishing() && second.isFinishing());
        // the key pair made for the request waits under the PIN for the certificate's uuid
        assertTrue(CertWriter.saveCert(app, "U-REFUSED"));
        assertTrue(new CertWriter().verifyPin(app, "U-REFUSED", "123456"));
        assertFalse(new CertWriter().verifyPin(app, "U-REFUSED", "123457"));
    }

    @Test
    public void theStartWithoutACycleAlsoRequestsTheCertificate() {
        final List<String> result = reported();
        PinSettingActivity.start(host, null, 1, null, false, PinSettingActivity.ACTION_CREATE_CERT);
        PinSettingActivity first = open(host, PinSettingActivity.class);
        type(first, R.id.keyboard_view, "123456");
        // The start overload without the last argument still leads to the same certificate
        // request.
        type(open(first, PinSettingActivity.class), R.id.keyboard_view, "123456");
        Wait.until(() -> !result.isEmpty());
        assertEquals("40101 SDK未授权：请求未携带appId（cert/apply）", result.get(0));
    }

    @Test
    public void theCurrentPinOpensTheNewPinScreen() {
        String uuid = keyUnder("135790");
        PinCheckValidActivity.start(host, uuid);
        PinCheckValidActivity check = open(host, PinCheckValidActivity.class);
        // A wrong sixth digit shows the error and keeps the check screen open for another try.
        type(check, R.id.dialog_grid, "135791");
        assertTrue(dialogText().contains("PIN码错误"));
        assertFalse(check.isFinishing());

        type(check, R.id.dialog_grid, "<0");
        PinResetActivity reset = open(check, PinResetActivity.class);
        // The verified old PIN is passed on to the reset screen as the oldpin extra.
        assertEquals("135790", reset.getIntent().getStringExtra("oldpin"));
        assertTrue(check.isFinishing());
    }

    @Test
    public void aNewPinTypedTwiceReplacesTheOldOne() {
        String uuid = keyUnder("135790");
        final List<Integer> result = new ArrayList<>();
        EventReporter.getInstance().editPin(host, uuid, result::add); // leaves its listener, opens the check screen
        // The check screen's intent is discarded; the reset screen is started directly with the
        // known old PIN.
        shadowOf(host).getNextStartedActivity();
        PinResetActivity.start(host, null, uuid, "135790");
        PinResetActivity first = open(host, PinResetActivity.class);
        type(first, R.id.keyboard_view, "246801");
        PinResetActivity second = open(first, PinResetActivity.class);
        type(second, R.id.keyboard_view, "246802");
        assertTrue(dialogText().contains(second.getString(R.string.gdca_tip_pin_check)));

        type(second, R.id.keyboard_view, "<1");
        // The listener passed to editPin receives 1, exactly once, after the new PIN is stored.
        assertEquals(List.of(1), result);
        assertTrue(first.isFinishing() && second.isFinishing());
        // Only the new PIN from the first entry now unlocks the key.
        assertFalse(new CertWriter().verifyPin(app, uuid, "135790"));
        assertTrue(new CertWriter().verifyPin(app, uuid, "246801"));
    }

    @Test
    public void theRefusedSmsCodeIsShownAndCheckingAsksForACode() {
        PinSMSActivity.start(host, "V-1001", 1);
        PinSMSActivity sms = open(host, PinSMSActivity.class);
        // Opening the SMS screen sends a code request right away; its refusal is shown and the
        // get-code button stays enabled.
        Wait.until(() -> dialogText().contains("SDK未授权：请求未携带appId（sms/send）"));
        TextView getCode = sms.findViewById(R.id.tv_code);
        assertTrue(getCode.isEnabled());
        assertEquals(sms.getString(R.string.gdca_bt_code), getCode.getText().toString());

        click(sms.findViewById(R.id.bt_next));
        // Pressing next without a code asks for a code first.
        assertTrue(dialogText().contains("请先获取验证码"));

        click(getCode);
        // Tapping get code sends a second request; a refused count of 2 with the button enabled
        // again shows the refusal resets it.
        Wait.until(() -> server.refusedCount("sms/send") == 2 && getCode.isEnabled());
        assertFalse(sms.isFinishing());
    }
}
