package com.dranemex.SZCalibrate.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.almetix.iapppdf.ui.viewer.PDFHandWriteView;

/**
 * The pen settings of the handwriting pad (size up to the given maximum, colour, pen type), kept
 * in SharedPreferences under the keys the pad is given.
 */
public class SignConfigDialog extends Dialog {
    private final SharedPreferences mSp;
    private final int mMaxSize;

    public SignConfigDialog(Context context, PDFHandWriteView handWriteView, String sizeKey, String colorKey,
                            String typeKey, int maxSize) {
        super(context);
        // One file for every pad; the keys passed in keep their settings apart.
        mSp = context.getSharedPreferences("sign_config", Context.MODE_PRIVATE);
        mMaxSize = maxSize;
    }

    /** the stored pen size, a fifth of the maximum until one is chosen */
    public float getPenMaxSizeFromXML(String key) {
        // Capped at the maximum even when a larger size was stored; with maxSize 20 the default is
        // 4.
        return Math.min(mSp.getFloat(key, mMaxSize / 5f), mMaxSize);
    }

    public int getPenColorFromXML(String key) {
        return mSp.getInt(key, Color.BLACK);
    }

    public int getPenTypeFromXML(String key) {
        // Pen type 0 until one is chosen.
        return mSp.getInt(key, 0);
    }
}
