/*
 * Brings up the stub servers, the register server and the SDK vendor server, then launches the
 * splash screen and snapshots it with whatever dialog it shows. If that dialog is an AlertDialog
 * still showing, the test presses its positive button and snapshots the activity the splash starts
 * next. show() draws an activity's decor view, adds a dimmed overlay with the dialog centred when
 * given a showing dialog, and prints visible text through dump(). Each step idles the main looper
 * first, so posted work has run before anything is read.
 */
package com.dranemex.SZCalibrate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranemex.SZCalibrate.mvp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import com.almetix.commonrequestauthority.RegisterServer;
import com.branerio.sdk.server.SdkVendorServer;

import stubserver.StubServers;

/**
 * Starts the app: the stand-in servers, then SplashActivity in Robolectric. Prints the text of
 * what shows and writes target/screen-1.png (the consent dialog) and target/screen-2.png (the
 * screen opened after "同意"). Not a test (surefire skips the name); run with
 *   mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServers.start();
        new RegisterServer().start();
        // Set before SplashActivity is built, so the property is already in place when the splash
        // code runs.
        System.setProperty("szc.sdk.url", new SdkVendorServer().start().getUrl());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when nothing showed a dialog; show() and the instanceof check below both
        // accept null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        show(splash, dialog, "target/screen-1.png");
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records the start intent, so the next activity has to be built by
            // hand from it; null means the click started nothing.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                // The component's class name is loaded and narrowed to Activity so buildActivity
                // can take it; a class that isn't an Activity throws ClassCastException here.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, next).setup().visible().get();
                shadowOf(Looper.getMainLooper()).idle();
                Dialog latest = ShadowDialog.getLatestDialog();
                // Passing null when the latest dialog is still the consent dialog keeps it from
                // being drawn over the second screen.
                show(activity, latest != dialog ? latest : null, "target/screen-2.png");
            }
        }
    }

    private static void show(Activity activity, Dialog dialog, String png) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        dump(root);
        // createBitmap throws on a zero width or height, so the activity must already be laid out,
        // which visible() in start() arranges.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            dump(d);
            // Alpha 0x80 is about half-opaque black over the activity, like the dim behind a shown
            // dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            // Shifting by half the size difference centres the dialog: a 1080x1920 screen and a
            // 900x400 dialog start drawing at (90, 760).
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void dump(View v) {
        // A hidden or gone view is skipped together with all its children, so only text that could
        // show is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing, which keeps blank lines out of the output.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
