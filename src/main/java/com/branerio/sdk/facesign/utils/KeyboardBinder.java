package com.branerio.sdk.facesign.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.branerio.sdk.facesign.view.MyKeyboardView;
import com.branerio.sdk.facesign.view.PinInputView;

/** Wires the SDK keypad to the PIN boxes (and keeps the system keyboard away). */
public class KeyboardBinder {

    public KeyboardBinder(Activity activity, final PinInputView pinInput, MyKeyboardView keyboardView) {
        // Keeps the system keyboard hidden so digits come only from the SDK keypad.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // This replaces any earlier key listener. DELETE removes the last digit and every other
        // key is appended.
        keyboardView.setKeyListener(key -> {
            if (key == MyKeyboardView.DELETE) {
                pinInput.delete();
            } else {
                pinInput.append(key);
            }
        });
    }
}
