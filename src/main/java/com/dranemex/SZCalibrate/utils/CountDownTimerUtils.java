/*
 * Counts down a verification-code button. Each tick disables the TextView and shows the whole
 * seconds left. On finish it restores the "获取验证码" text, its color and clickability. clickState is
 * only stored for callers; the timer itself never reads it.
 */
package com.dranemex.SZCalibrate.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.widget.TextView;

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private boolean clickState = true;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division floors the value, so 59500 ms shows "59(s)".
        mTextView.setText(millisUntilFinished / 1000 + "(s)");
        // The 66 alpha prefix makes the countdown text a translucent form of the 224ae3 color set
        // on finish.
        mTextView.setTextColor(Color.parseColor("#66224ae3"));
        SpannableString spanString = new SpannableString(mTextView.getText().toString());
        mTextView.setText(spanString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setTextColor(Color.parseColor("#224ae3"));
        mTextView.setClickable(true);
    }

    public boolean isClickState() {
        return clickState;
    }

    public void setClickState(boolean clickState) {
        this.clickState = clickState;
    }
}
