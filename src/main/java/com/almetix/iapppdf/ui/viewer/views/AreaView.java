/*
 * Rubber-band overlay: touch-down anchors a zero-size frame at the finger, every later event moves
 * its right and bottom edges, and onDraw outlines it in blue.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/** Overlay of width x height in which the user drags out the area to write in. */
public class AreaView extends View {
	private final RectF frame = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AreaView(Context context, View pageView, int width, int height) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.BLUE);
	}

	public RectF getFloatFrameRect() {
		// Returns a copy, so callers cannot change the live frame.
		return new RectF(frame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			frame.set(event.getX(), event.getY(), event.getX(), event.getY());
		} else {
			frame.right = event.getX();
			frame.bottom = event.getY();
			// sort() swaps edges after a drag up or left; for example, down at 100,100 then an
			// event at 60,80 gives 60,80–100,100, and the next event then moves the new right and
			// bottom edges.
			frame.sort();
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(frame, paint);
	}
}
