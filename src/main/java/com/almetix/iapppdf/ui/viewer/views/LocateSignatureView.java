/*
 * Draggable red frame over the page. A touch-down inside the frame claims the gesture. Moves shift
 * the frame by the finger's change, kept inside the view, and report each new position. A release
 * with no movement counts as a tap. Callbacks always receive copies of the frame.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Overlay of width x height over the page view with a frame the user drags to where the seal goes.
 * Moving the frame reports code 2, a tap on it code 1.
 */
public class LocateSignatureView extends View {

	public interface ILocatePosition {
		void setLocatePosition(RectF rect, int code);
	}

	private final RectF frame;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ILocatePosition locatePosition;
	private float lastX, lastY;
	private boolean dragging, moved;

	public LocateSignatureView(Activity activity, View pageView, int width, int height, RectF frame) {
		super(activity);
		// Copied, so dragging does not move the caller's rectangle.
		this.frame = new RectF(frame);
		setLayoutParams(new FrameLayout.LayoutParams(width, height));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.RED);
	}

	public void setLocatePosition(ILocatePosition locatePosition) {
		this.locatePosition = locatePosition;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false for a touch outside the frame lets the gesture go to the views
			// below.
			dragging = frame.contains(x, y);
			moved = false;
			lastX = x;
			lastY = y;
			return dragging;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// The change is clamped so the frame stays in the view; for example, left 10 and a
				// move of -30 give dx = -10.
				float dx = Math.max(-frame.left, Math.min(x - lastX, getWidth() - frame.right));
				float dy = Math.max(-frame.top, Math.min(y - lastY, getHeight() - frame.bottom));
				frame.offset(dx, dy);
				// Any nonzero shift during the gesture means it is not a tap.
				moved = moved || dx != 0 || dy != 0;
				lastX = x;
				lastY = y;
				invalidate();
				if (locatePosition != null) {
					locatePosition.setLocatePosition(new RectF(frame), 2);
				}
			}
			return dragging;
		case MotionEvent.ACTION_UP:
			if (dragging && !moved && locatePosition != null) {
				// performClick runs the view's click handling and its accessibility click event
				// for the tap.
				performClick();
				locatePosition.setLocatePosition(new RectF(frame), 1);
			}
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(frame, paint);
	}
}
