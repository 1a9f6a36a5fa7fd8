/*
 * Handwriting pad. Each finger stroke becomes a Path for drawing, a Paint fixed at touch-down with
 * the current pen colour and width, and a list of raw points. The three lists grow together, so
 * index i always means the same stroke. A running rectangle tracks the touched area plus half the
 * pen width. Strokes can be exported as a bitmap of any area or as PDF drawing operators; lock,
 * bounds and clear control input.
 */
package com.almetix.iapppdf.ui.viewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The handwriting pad: strokes drawn with the finger in the pen's colour, width and type. */
public class PDFHandWriteView extends View {
	private final List<Path> paths = new ArrayList<Path>();
	private final List<Paint> paints = new ArrayList<Paint>();
	private final List<List<PointF>> points = new ArrayList<List<PointF>>();
	/**
	 * Bounding box of all recorded points, widened by half the pen width; grow() enlarges it and
	 * doClearHandwriteInfo empties it.
	 */
	private final RectF written = new RectF();
	/**
	 * The stroke that later MOVE and UP events extend; it is replaced on each DOWN.
	 */
	private Path current;
	private int penColor = Color.BLACK;
	private float penWidth = 5.0F;
	private int penType = 0;
	private boolean locked;
	private boolean supportEbenT7Mode;
	private List<Rect> handwriteBounds;
	private String copyRight;

	public PDFHandWriteView(Context context) {
		super(context);
	}

	public PDFHandWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** the component's licence, handed on with the view */
	public void setCopyRight(Activity activity, String copyRight) {
		this.copyRight = copyRight;
	}

	public void setPenInfo(float size, int color, int type) {
		setPenSize(size);
		setPenColor(color);
		setPenType(type);
	}

	public int getPenColor() {
		return penColor;
	}

	public float getPenWidth() {
		return penWidth;
	}

	public int getPenType() {
		return penType;
	}

	public void setPenColor(int color) {
		penColor = color;
	}

	public void setPenSize(float size) {
		penWidth = size;
	}

	public void setPenType(int type) {
		penType = type;
	}

	public void setSupportEbenT7Mode(boolean support) {
		supportEbenT7Mode = support;
	}

	/** strokes are only taken inside these rectangles (null: anywhere) */
	public void setHandwriteBounds(List<Rect> bounds) {
		handwriteBounds = bounds;
	}

	public void lockView() {
		locked = true;
	}

	public void unLockView() {
		locked = false;
	}

	public boolean isEmpty() {
		return paths.isEmpty();
	}

	public boolean canSave() {
		return !isEmpty();
	}

	public void doClearHandwriteInfo() {
		paths.clear();
		paints.clear();
		points.clear();
		written.setEmpty();
		invalidate();
	}

	/** the written area, widened by margin on each side and kept inside the view */
	public RectF getAdjustiveCoordinatesRect(float margin) {
		// Example: written 100,100–200,150 with margin 10 gives 90,90–210,160 before clipping.
		RectF r = new RectF(written.left - margin, written.top - margin, written.right + margin, written.bottom + margin);
		// Clips to the view, or further if strokes went past it; if the two rectangles do not
		// overlap, intersect returns false and r keeps its unclipped value.
		r.intersect(0, 0, Math.max(getWidth(), written.right), Math.max(getHeight(), written.bottom));
		return r;
	}

	/** the strokes inside area, on a transparent bitmap */
	public Bitmap exportToBitmapArea(RectF area) {
		// Sizes round up and are at least 1 pixel, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(area.width())),
				Math.max(1, (int) Math.ceil(area.height())), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the area's top-left corner puts that corner at bitmap 0,0, so strokes
		// outside the area fall off the bitmap.
		canvas.translate(-area.left, -area.top);
		drawStrokes(canvas);
		return bitmap;
	}

	/**
	 * the strokes as the engine's vector data (MuPdfDocument.insertVectorByPos): one "q ... S Q " block a stroke,
	 * each segment an "x y m x y l" line, in page units from left, bottom (the view's lower left of the written
	 * area); view pixels become page units by pageWidth / (viewWidth * zoom), then shrink by scale to fit the target
	 */
	public String getVertorInfo(float viewWidth, float density, float zoom, float pageWidth, float left, float bottom,
			float right, float top, float scale, int rotate) {
		// Factor from view pixels to page units; for example, pageWidth 600, viewWidth 1200, zoom
		// 1 and scale 2 give 600 / 1200 / 2 = 0.25.
		float s = pageWidth / (viewWidth * zoom) / scale;
		StringBuilder vector = new StringBuilder();
		for (int i = 0; i < points.size(); i++) {
			int c = paints.get(i).getColor();
			// Each stroke opens with q to save the graphics state, then sets its colour as RG
			// values in 0..1, its width in page units, and round caps and joins (1 J, 1 j).
			vector.append(String.format(Locale.US, "q\n%.3f %.3f %.3f RG\n%.2f w\n1 J\n1 j\n", Color.red(c) / 255f,
					Color.green(c) / 255f, Color.blue(c) / 255f, paints.get(i).getStrokeWidth() * s));
			List<PointF> stroke = points.get(i);
			for (int j = 0; j < stroke.size(); j++) {
				// Segment from the previous point to this one; for j = 0 both are the first point,
				// so a stroke of a single point still yields one zero-length segment.
				PointF a = stroke.get(Math.max(0, j - 1)), b = stroke.get(j);
				// y is flipped because view y grows downward and page y upward; for example,
				// bottom 500 and y 450 with s 0.25 give 12.5.
				vector.append(String.format(Locale.US, "%.2f %.2f m %.2f %.2f l\n", (a.x - left) * s, (bottom - a.y) * s,
						(b.x - left) * s, (bottom - b.y) * s));
			}
			// S strokes the path and Q restores the state saved by q.
			vector.append("S\nQ \n");
		}
		return vector.toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Refusing touch-down here means Android sends no more events of that gesture; a move
		// outside the bounds is dropped, and the next point inside joins the line straight across
		// the gap.
		if (locked || !inBounds(event.getX(), event.getY())) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			current = new Path();
			current.moveTo(x, y);
			// Each stroke gets its own Paint, so it keeps its colour and width after setPenInfo
			// changes the pen.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(penColor);
			paint.setStrokeWidth(penWidth);
			paths.add(current);
			paints.add(paint);
			points.add(new ArrayList<PointF>());
			points.get(points.size() - 1).add(new PointF(x, y));
			grow(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// current is null until the first DOWN, so moves that come before any stroke are
			// ignored.
			if (current != null) {
				current.lineTo(x, y);
				points.get(points.size() - 1).add(new PointF(x, y));
				grow(x, y);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private boolean inBounds(float x, float y) {
		if (handwriteBounds == null) {
			return true;
		}
		for (Rect r : handwriteBounds) {
			// Coordinates are cast to int before Rect.contains, which excludes the right and
			// bottom edges.
			if (r.contains((int) x, (int) y)) {
				return true;
			}
		}
		return false;
	}

	private void grow(float x, float y) {
		float h = penWidth / 2;
		// An empty rectangle at the origin means nothing is written yet, so the first point sets
		// the box; union would otherwise stretch it to include 0,0.
		if (written.isEmpty() && written.left == 0 && written.right == 0) {
			written.set(x - h, y - h, x + h, y + h);
		} else {
			// Two corner unions grow the box to cover the pen's square around the point.
			written.union(x - h, y - h);
			written.union(x + h, y + h);
		}
	}

	private void drawStrokes(Canvas canvas) {
		// Strokes are painted in the order they were drawn, so later strokes cover earlier ones.
		for (int i = 0; i < paths.size(); i++) {
			canvas.drawPath(paths.get(i), paints.get(i));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStrokes(canvas);
	}
}
