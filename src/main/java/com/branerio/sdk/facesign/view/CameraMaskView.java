/*
 * Paints a translucent dark mask over a camera preview, leaving a centred card-shaped window
 * clear. It outlines that window and draws a tip label on a colored box just above it. Each setter
 * only stores its value and calls invalidate, so the next onDraw picks it up.
 */
package com.branerio.sdk.facesign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Darkens the preview around an ID-card frame and shows a tip above it. */
public class CameraMaskView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "";
    private int textBackColor = Color.DKGRAY;
    private int borderColor = Color.WHITE;

    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    public void setTextBackColor(int color) {
        textBackColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The window is 85% of the view width with a 1.58:1 width-to-height ratio. For a 1080x1920
        // view that is 918 by about 581, starting at left 81 and top about 669.
        float frameW = w * 0.85f, frameH = frameW / 1.58f;
        float left = (w - frameW) / 2, top = (h - frameH) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four strips above, below, left and right of the window cover the rest of the view
        // without overlapping it, so the window stays unshaded.
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top + frameH, w, h, paint);
        canvas.drawRect(0, top, left, top + frameH, paint);
        canvas.drawRect(left + frameW, top, w, top + frameH, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(borderColor);
        canvas.drawRect(left, top, left + frameW, top + frameH, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(36);
        float textW = paint.measureText(tipText);
        paint.setColor(textBackColor);
        // The label box runs from 80 to 24 px above the window and is as wide as the text plus 16
        // px on each side. The text baseline, at top - 40, sits inside it.
        canvas.drawRect((w - textW) / 2 - 16, top - 80, (w + textW) / 2 + 16, top - 24, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(tipText, (w - textW) / 2, top - 40, paint);
    }
}
