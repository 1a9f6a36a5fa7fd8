/*
 * Draws one rectangle outline on a view sized width x height for a FrameLayout, with a 3-pixel
 * anti-aliased stroke. The outline is blue and dashed when movable and solid red otherwise.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

/** A frame drawn around an annotation (dashed when it can be moved) on a width x height overlay. */
public class MyRectView extends View {
	private final RectF rect;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The rectangle is in the view's own pixel coordinates; width and height are truncated to ints
	 * for the layout params.
	 */
	public MyRectView(Context context, float left, float top, float right, float bottom, boolean movable,
			float width, float height) {
		super(context);
		rect = new RectF(left, top, right, bottom);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(movable ? Color.BLUE : Color.RED);
		if (movable) {
			// Dash pattern of 10 pixels drawn, 6 pixels skipped, starting at phase 0.
			paint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 10, 6 }, 0));
		}
		setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) height));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(rect, paint);
	}
}
