/*
 * Tests the push receiver by sending the broadcasts the push client would send to the app's own
 * package, then idling the main looper so the receiver has run before each assertion. The cases
 * cover a registration id being stored as the push id, a message or a notification making home
 * request the report list again, and an opened notification starting the splash screen when no
 * task runs. Further cases cover an opened notification reaching the sign screen through home when
 * home is on top, and a type 6 message broadcasting logout with a toast. Report reloads are
 * counted among the platform server's recorded instructions.
 */
package com.dranemex.SZCalibrate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.mvp.activity.SignActivity;
import com.dranemex.SZCalibrate.mvp.activity.SplashActivity;
import com.dranemex.SZCalibrate.mvp.activity.home.HomeActivity;
import com.dranemex.SZCalibrate.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /**
     * Payload of an opened notification: message type 7, with ids in its extras; the tests expect
     * it to be handed on unchanged on each started intent.
     */
    private static final String OPEN_REPORT = "{\"message_type_id\":\"7\",\"extras\":{\"File_Type\":\"1\",\"Sign_Report_ID\":\"RPT-0001\","
            + "\"BidProj_Guid\":\"BP-0001\",\"Sign_Record_Guid\":\"SR-0001\",\"User_Guid\":\"U-0001\"}}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        StubServers.start().reset();
        Ui.logIn("3", 0);
    }

    @After
    public void close() {
        Ui.closeAll();
    }

    /** what the push client broadcasts to the app */
    private void push(String action, String extraKey, String extra) {
        // setPackage limits the broadcast to this app, and idling the main looper delivers it, so
        // callers can assert right after push returns.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(extraKey, extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every recorded GetSignReportList instruction, repeats included, so each reload raises
     * the count by one.
     */
    private static long listRequests() {
        return StubServers.platform().instructs().stream().filter("GetSignReportList"::equals).count();
    }

    @Test
    public void registrationIdIsSavedAsThePushId() {
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a4b2c3d");
        assertEquals("1a0018970a4b2c3d", UserUtils.getPushId());
    }

    @Test
    public void aMessageOrNotificationReloadsTheReportList() {
        Ui.open(HomeActivity.class, new Intent());
        // Opening home makes the first request; waiting for 1 first means the later targets of 2
        // and 3 each stand for exactly one reload per push.
        Wait.until(() -> listRequests() == 1);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "新的报表");
        Wait.until(() -> listRequests() == 2);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_ALERT, "新的报表");
        Wait.until(() -> listRequests() == 3);
    }

    @Test
    public void anOpenedNotificationStartsTheAppWhenItIsNotRunning() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, OPEN_REPORT);
        // With no running task set up, the receiver is expected to start the splash screen and
        // carry the payload under the same extra key.
        Intent splash = Ui.started();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(OPEN_REPORT, splash.getStringExtra(JPushInterface.EXTRA_EXTRA));

        Ui.open(SplashActivity.class, splash); // the user left 0 s ago: after consent, home
        // Accepts the latest dialog through its positive button; only then is home expected to be
        // started with the payload.
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent home = Ui.started();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(OPEN_REPORT, home.getStringExtra(JPushInterface.EXTRA_EXTRA)); // CertFragment opens it
    }

    @Test
    public void anOpenedNotificationGoesHomeAndOpensTheReportWhenTheAppRuns() {
        Ui.grantAll();
        Ui.open(HomeActivity.class, new Intent());
        // A task with home as its top activity is what makes this case differ from the one above,
        // where no task exists and the splash screen starts.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, OPEN_REPORT);
        List<String> started = new ArrayList<>();
        Wait.until(() -> {
            // Reads Ui.startedClass() until it returns null, keeping every name, and keeps polling
            // until SignActivity is among them; home must be there as well.
            for (String c; (c = Ui.startedClass()) != null; ) started.add(c);
            return started.contains(SignActivity.class.getName());
        });
        assertTrue(started.contains(HomeActivity.class.getName()));
    }

    @Test
    public void type6LogsTheUserOut() {
        Ui.open(HomeActivity.class, new Intent());
        // Type 6 arrives as the extra JSON, not as the message text.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"message_type_id\":\"6\"}");
        // Logout is checked through the broadcast action and through the toast telling the user
        // the account is signed in on another device.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "logout".equals(i.getAction())));
        assertEquals("当前账号已在其他设备登录", Ui.toast());
    }
}
