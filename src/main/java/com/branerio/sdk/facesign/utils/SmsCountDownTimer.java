/*
 * Relays CountDownTimer ticks and completion to an optional listener, which can be set or swapped
 * at any time.
 */
package com.branerio.sdk.facesign.utils;

import android.os.CountDownTimer;

/** The resend timer of the SMS code screen. */
public class SmsCountDownTimer extends CountDownTimer {
    private TickListener tickListener;

    public interface TickListener {
        void onTick(long millisUntilFinished);

        void onTimerFinish();
    }

    public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With no listener set, ticks and the finish event are dropped, but the timer itself still
        // runs to the end.
        if (tickListener != null) {
            tickListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (tickListener != null) {
            tickListener.onTimerFinish();
        }
    }
}
