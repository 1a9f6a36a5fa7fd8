/*
 * Checks WriteActivity's signature pad. Saving an untouched pad only shows a toast and keeps the
 * screen open. Saving after one stroke writes an image to the path given in the "signPath" extra
 * and finishes with RESULT_OK. The TemporaryFolder rule gives each run its own empty directory, so
 * the file's absence at the start is meaningful.
 */
package com.dranemex.SZCalibrate.mvp.activity;

import static com.dranemex.SZCalibrate.Ui.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dranemex.SZCalibrate.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WriteActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptyPadSavesNothingADrawnOneReturnsItsImage() {
        File sign = new File(tmp.getRoot(), "handwrite");
        // visible() attaches the window, so the pad is laid out and can receive the touch events
        // dispatched below.
        WriteActivity a = Robolectric.buildActivity(WriteActivity.class,
                new Intent().putExtra("signPath", sign.getPath())).setup().visible().get();
        click(a.findViewById(R.id.btn_save));
        assertEquals("没有签批内容，无需保存！", ShadowToast.getTextOfLatestToast());
        // Neither a file nor finishing: an empty pad writes nothing and waits for a drawing.
        assertFalse(sign.exists() || a.isFinishing());

        View pad = a.findViewById(R.id.v_canvas);
        long t = SystemClock.uptimeMillis();
        // A down, move, up sequence from (20,20) through (90,50) to (120,60) draws one stroke;
        // each event shares down time t and is 10 ms after the last.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 90, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 60, 0));
        click(a.findViewById(R.id.btn_save));
        // A non-zero length shows image bytes reached the given path.
        assertTrue(sign.length() > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
