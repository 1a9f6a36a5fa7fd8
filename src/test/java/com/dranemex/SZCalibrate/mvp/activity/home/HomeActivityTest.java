/*
 * Exercises HomeActivity for a logged-in user: the idle timeout, the remote-logout broadcast,
 * pressing back twice to exit, and the scanner tab's permission flow. Each test resets the stub
 * servers, logs in through Ui.logIn and opens home. It then waits until the report list has been
 * requested, so the screen's first load has begun before the test acts. idle advances the main
 * looper's clock, so delayed tasks fire at once without real waiting. The back-press test sleeps
 * instead, because that screen reads the wall clock.
 */
package com.dranemex.SZCalibrate.mvp.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.dranemex.SZCalibrate.R;
import com.dranemex.SZCalibrate.Ui;
import com.dranemex.SZCalibrate.Wait;
import com.dranemex.SZCalibrate.mvp.activity.login.LoginActivity;
import com.dranemex.SZCalibrate.mvp.activity.rqc.RQCActivity;
import com.dranemex.SZCalibrate.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Held so a test can drive the lifecycle later, as the scanner test does with pause and
     * resume.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void logIn() {
        StubServers.start().reset();
        Ui.logIn("3", 0);
        controller = Ui.open(HomeActivity.class, new Intent());
        // Ensures the first list request is out before any test starts moving the clock or sending
        // broadcasts.
        Wait.until(() -> StubServers.platform().instructs().contains("GetSignReportList"));
    }

    @After
    public void close() {
        // Finishing every screen after each test keeps started intents and dialogs from leaking
        // into the next one.
        Ui.closeAll();
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Reads the next started intent and checks it is login with "activity_destory" set, and that
     * the saved phone number was cleared to "".
     */
    private static void assertBackToLogin() {
        Intent login = Ui.started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("activity_destory", false));
        assertEquals("", UserUtils.getPhoneNum());
    }

    @Test
    public void twoIdleHoursLogOutAndATimeOutBroadcastRestartsTheClock() {
        HomeActivity home = controller.get();
        // 119 minutes is just under two hours, so nothing happens yet. The "timeOut" broadcast
        // restarts the countdown, so after another 119 minutes (238 in all) the screen is still
        // open. Two more minutes (121 since the restart) log the user out.
        idle(Duration.ofMinutes(119));
        home.sendBroadcast(new Intent("timeOut"));
        idle(Duration.ofMinutes(119));
        assertFalse(home.isFinishing());

        idle(Duration.ofMinutes(2));
        assertTrue(home.isFinishing());
        assertEquals("您已长时间无任何操作,退出登录", Ui.toast());
        assertBackToLogin();
    }

    @Test
    public void logoutBroadcastReturnsToLoginASecondLater() {
        HomeActivity home = controller.get();
        home.sendBroadcast(new Intent("logout"));
        // 100 ms is enough for the toast but not for the switch to login, which waits about a
        // second more.
        idle(Duration.ofMillis(100));
        assertEquals("当前账号已在其他设备登录", Ui.toast());
        assertFalse(home.isFinishing());
        idle(Duration.ofSeconds(1));
        assertTrue(home.isFinishing());
        assertBackToLogin();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        HomeActivity home = controller.get();
        home.onBackPressed();
        assertEquals("再点击一次退出当前程序", Ui.toast());
        assertFalse(home.isFinishing());
        // 2100 ms is past the two-second window, so the next press counts as a first press again.
        Thread.sleep(2100);
        home.onBackPressed(); // too late (the screen reads the wall clock): asks again
        assertFalse(home.isFinishing());
        // A press within two seconds of the previous one exits and records the logout time,
        // checked below to be under a second old.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(System.currentTimeMillis() - Long.parseLong(UserUtils.getLastLogoutTime()) < 1000);
    }

    @Test
    public void scannerTabAsksPermissionThenOpensTheScanner() {
        HomeActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.viewpager_content);
        // Child 1 of the bottom bar is the scanner tab; tapping it first shows a dialog explaining
        // the permissions.
        Ui.click(((ViewGroup) home.findViewById(R.id.layout_bottom)).getChildAt(1));
        assertTrue(Ui.dialogText().contains("相机权限以及文件存储权限用于扫码以及图片处理场景"));
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Robolectric shows no system permission prompt, so the test answers by calling the result
        // callback itself, granting each requested permission.
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RQCActivity.class.getName(), Ui.startedClass());

        // Pausing and resuming stands in for returning from the scanner, after which the pager is
        // back on item 0.
        controller.pause().resume(); // back from the scanner: the tab before it
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void refusedPermissionReturnsToTheFirstTab() {
        HomeActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.viewpager_content);
        Ui.click(((ViewGroup) home.findViewById(R.id.layout_bottom)).getChildAt(1));
        // The tap has already moved the pager to page 1; refusing in the dialog moves it back to 0
        // and starts nothing.
        assertEquals(1, pager.getCurrentItem());
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(null, Ui.started());
    }
}
