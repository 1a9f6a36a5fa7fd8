/*
 * Drives SplashActivity under Robolectric through its first-run consent dialog and the routing it
 * does on later starts, checking which activity it launches next and what it leaves in UserUtils.
 * start builds a fresh screen and drains the main looper, and next reads the class of the activity
 * it started. What one start stores, such as the consent flag, the saved phone number and the last
 * logout time, is read by the following starts in the same test. So the order of steps in
 * laterStartsGoStraightOn matters.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dranemex.SZCalibrate.mvp.activity.home.HomeActivity;
import com.dranemex.SZCalibrate.mvp.activity.login.LoginActivity;
import com.dranemex.SZCalibrate.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup() runs create, start and resume; idling the main looper afterwards runs work posted
     * during those callbacks, such as showing the dialog, before any assertion looks.
     */
    private SplashActivity start() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Robolectric's getNextStartedActivity takes the intent off the queue of started activities,
     * so each call reports a new launch; null means nothing was started.
     */
    private static String next(SplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstRunAsksConsentAndAgreeOpensLogin() {
        SplashActivity splash = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Until the dialog is answered the splash screen stays put and starts nothing.
        assertNull(next(splash));

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // Agreeing stores the string "false" under the banner flag, which is what lets later
        // starts skip the dialog.
        assertEquals("false", UserUtils.getIsShowBanner());
    }

    @Test
    public void refuseClosesTheApp() {
        SplashActivity splash = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(next(splash));
        // Refusing finishes without starting anything and leaves the flag unset, so the next
        // launch would ask again.
        assertFalse("false".equals(UserUtils.getIsShowBanner()));
    }

    @Test
    public void laterStartsGoStraightOn() {
        start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so the next start can prove it showed no new dialog.
        Dialog consent = ShadowDialog.getLatestDialog();

        // no user saved: login, without asking again
        SplashActivity splash = start();
        // The latest dialog is still the consent one, so this start asked nothing.
        assertEquals(consent, ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), next(splash));

        // a saved user who left less than two hours ago: home
        UserUtils.setPhoneNum("13800000001");
        // One hour ago (60 * 60 * 1000 ms) is inside the two-hour window, so a saved user goes
        // straight to home.
        UserUtils.saveLastLogoutTime(System.currentTimeMillis() - 60 * 60 * 1000);
        assertEquals(HomeActivity.class.getName(), next(start()));

        // more than two hours ago: the user is dropped and has to log in again
        UserUtils.saveLastLogoutTime(System.currentTimeMillis() - 3 * 60 * 60 * 1000);
        assertEquals(LoginActivity.class.getName(), next(start()));
        assertEquals("", UserUtils.getPhoneNum());
    }
}
