/*
 * Collects up to six digits into one StringBuilder and redraws six boxes, with a dot for each
 * digit held. Input comes through append and delete. Every change fires onInputChange and
 * onChange, and reaching six digits then fires onInputComplete and onFinish. The listener gets the
 * live builder, the same object getBuilder returns, so a listener that edits it changes the view's
 * state.
 */
package com.branerio.sdk.facesign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Six boxes that show one dot per PIN digit typed; a full PIN fires the listener's finish. */
public class PinInputView extends View {
    public static final int LENGTH = 6;
    /**
     * append keeps its length at most LENGTH, and delete never takes it below zero.
     */
    private final StringBuilder builder = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PinInputListener listener;

    /** Screens name the two events in two ways; the view fires both names. */
    public abstract static class PinInputListener {
        public void onInputComplete(StringBuilder builder) {
        }

        public void onInputChange(StringBuilder builder) {
        }

        public void onFinish(StringBuilder builder) {
        }

        public void onChange(StringBuilder builder) {
        }
    }

    public PinInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PinInputListener listener) {
        this.listener = listener;
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    public void append(char digit) {
        // A seventh digit is ignored and fires no event, so the completion hooks fire once each
        // time the PIN becomes full.
        if (builder.length() >= LENGTH) {
            return;
        }
        builder.append(digit);
        changed();
        if (builder.length() == LENGTH && listener != null) {
            listener.onInputComplete(builder);
            listener.onFinish(builder);
        }
    }

    public void delete() {
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            changed();
        }
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onInputChange(builder);
            listener.onChange(builder);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each box is a sixth of the width, inset by 4 px. On a 600x100 view the boxes are 100
        // wide and the dots have radius 12.5.
        float box = getWidth() / (float) LENGTH;
        for (int i = 0; i < LENGTH; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(i * box + 4, 4, (i + 1) * box - 4, getHeight() - 4, paint);
            if (i < builder.length()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(i * box + box / 2, getHeight() / 2f, Math.min(box, getHeight()) / 8, paint);
            }
        }
    }
}
