/*
 * Builds twelve buttons in a three-column grid and reports each press as a single char to the one
 * registered KeyListener.
 */
package com.branerio.sdk.facesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

/** The PIN keypad: digits 0-9 and a delete key. */
public class MyKeyboardView extends GridLayout {
    public static final char DELETE = '<';
    private KeyListener keyListener;

    public interface KeyListener {
        void onKey(char key);
    }

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // "123456789 0" plus DELETE makes twelve keys, so four rows of three. The space fills the
        // bottom-left cell as a disabled blank, 0 sits in the middle and delete is on the right.
        String keys = "123456789 0" + DELETE;
        for (int i = 0; i < keys.length(); i++) {
            // Each button captures its own key, so each click reports that key. Presses made
            // before a listener is set are ignored.
            final char key = keys.charAt(i);
            Button button = new Button(context);
            button.setText(key == DELETE ? "删除" : String.valueOf(key));
            button.setEnabled(key != ' ');
            button.setOnClickListener(v -> {
                if (keyListener != null) {
                    keyListener.onKey(key);
                }
            });
            addView(button);
        }
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }
}
