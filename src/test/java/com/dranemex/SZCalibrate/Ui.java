package com.dranemex.SZCalibrate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranemex.SZCalibrate.application.Constant;
import com.dranemex.SZCalibrate.utils.LoginSp;
import com.dranemex.SZCalibrate.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the screen tests share: a user stored as LoginActivity stores it, clicks, and the text on screen. */
public class Ui {
    public static final String PHONE = "13800138001", NAME = "张三", CARD = "440301199001011234";

    /** the seeded user 张三 logged in on the given platform (PT_ID) and sign mode */
    public static void logIn(String ptId, int signMode) {
        LoginSp.save(Constant.PT_ID, ptId);
        LoginSp.saveInt(Constant.SIGN_MODE, signMode);
        UserUtils.setPhoneNum(PHONE);
        UserUtils.setUserName(NAME);
        UserUtils.setUserCardNo(CARD);
        UserUtils.saveLastLogoutTime(System.currentTimeMillis());
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** the screen started with the intent and shown; closeAll() destroys it */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c;
    }

    /** Destroys the screens open() started: their LiveEventBus observers and receivers go with them. */
    public static void closeAll() {
        // Runs the lifecycle in order down to destroy for each screen open() started.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /** a click, then the main looper runs (ButterKnife takes no second click before that) */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** all text under the view, one line a TextView */
    public static String text(View v) {
        // A TextView ends the walk; Button and EditText are TextViews too, so their text counts.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        // Only VISIBLE children are read, and each adds a trailing newline, even an empty one.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE)
                    sb.append(text(((ViewGroup) v).getChildAt(i))).append('\n');
        return sb.toString();
    }

    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // "" when there is no dialog or it was dismissed, so contains() checks simply fail.
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView()) : "";
    }

    public static String toast() {
        // String.valueOf turns "no toast yet" (null) into "null", so startsWith and contains can
        // be called before any toast.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** the next screen started (and taken off the list), or null */
    public static Intent started() {
        // Each call takes one intent off the list; a second call gives the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String startedClass() {
        Intent i = started();
        return i == null ? null : i.getComponent().getClassName();
    }

    public static void grantAll() {
        // Granted on Robolectric's shadow application, as if the user had allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }
}
