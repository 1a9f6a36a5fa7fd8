/*
 * Draws a thin outline of an oval in the view's right half, spanning 62-85% of the width and
 * 38-62% of the height, so it is centred vertically.
 */
package com.branerio.sdk.facesign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Marks where the portrait sits on the front side of the ID card. */
public class OcrCameraFaceView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OcrCameraFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // The 0xCC alpha makes the white outline about 80% opaque.
        paint.setColor(0xCCFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        canvas.drawOval(w * 0.62f, h * 0.38f, w * 0.85f, h * 0.62f, paint);
    }
}
