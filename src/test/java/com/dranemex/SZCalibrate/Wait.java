package com.dranemex.SZCalibrate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, 20 ms of its clock at a time, until the condition holds: replies of the
 * stand-in servers arrive on it.
 */
public class Wait {
    public static void until(BooleanSupplier condition) {
        // 10 s of wall-clock time, not of the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Moves the looper clock 20 ms so delayed posts come due; the sleep gives server
            // threads time to reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // With the flag set, each later sleep throws at once, so the loop idles without
                // pause until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
