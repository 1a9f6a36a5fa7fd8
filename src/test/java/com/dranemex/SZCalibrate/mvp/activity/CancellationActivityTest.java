/*
 * Exercises the account-cancellation screen against the platform stub server. Each test logs the
 * seeded user in with a sign mode, taps 注销账号, confirms in the dialog, and then checks where the
 * app went, what it kept locally and what the server recorded. Ui.closeAll after each test
 * destroys the screens that were opened.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.mvp.activity.login.LoginActivity;
import com.dranemex.SZCalibrate.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PlatformServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CancellationActivityTest {
    private PlatformServer server;

    @Before
    public void servers() {
        StubServers.start().reset();
        server = StubServers.platform();
    }

    @After
    public void close() {
        Ui.closeAll();
    }

    /**
     * Depth-first search for the first Button whose text equals the given text exactly, or null;
     * with null, Ui.click's performClick throws a NullPointerException.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** taps 注销账号 and confirms */
    private static CancellationActivity cancel() {
        CancellationActivity a = Ui.open(CancellationActivity.class, new Intent()).get();
        Ui.click(a.findViewById(R.id.tv_cancel));
        assertTrue(Ui.dialogText().contains("确定注销账号吗"));
        Ui.click(button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定注销"));
        return a;
    }

    @Test
    public void cancellingTheAccountDropsItAndReturnsToLogin() {
        Ui.logIn("3", 0);
        CancellationActivity a = cancel();
        // The reply arrives on the main looper, so Wait.until keeps idling it until the screen
        // finishes.
        Wait.until(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), Ui.startedClass());
        // The empty stored phone shows the local user was cleared; the server no longer knowing
        // the phone shows the account was dropped there too.
        assertEquals("", UserUtils.getPhoneNum());
        assertFalse(server.hasUser(Ui.PHONE));
    }

    @Test
    public void theContractPlatformLogsOutInstead() {
        // With sign mode 1 the server sees Logout and no CancellationAccount, and it keeps the
        // user.
        Ui.logIn("3", 1);
        CancellationActivity a = cancel();
        Wait.until(a::isFinishing);
        assertTrue(server.instructs().contains("Logout"));
        assertFalse(server.instructs().contains("CancellationAccount"));
        assertTrue(server.hasUser(Ui.PHONE));
    }

    @Test
    public void aRefusedCancelShowsTheReplyAndStays() {
        Ui.logIn("3", 0);
        // Replacing the phone with one the server has no account for makes the server refuse the
        // cancel request.
        UserUtils.setPhoneNum("13900000000");
        CancellationActivity a = cancel();
        // The refusal shows as a toast that starts with 注销返回异常 and carries the server's message,
        // and the screen stays open.
        Wait.until(() -> Ui.toast().startsWith("注销返回异常"));
        assertTrue(Ui.toast().contains("用户不存在"));
        assertFalse(a.isFinishing());
    }
}
