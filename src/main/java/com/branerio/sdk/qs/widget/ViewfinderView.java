/*
 * Paints the camera scanning overlay from the framing rectangles that CameraManager supplies. It
 * darkens everything outside the frame, then draws either a captured result bitmap inside the
 * frame or a white outline with coloured corner bars and a laser image that moves down each frame.
 * Each laser frame schedules a delayed redraw of the frame area alone, so the animation keeps
 * running until a result bitmap is set. addPossibleResultPoint fills a list that onDraw swaps out
 * on each animated frame.
 */
package com.branerio.sdk.qs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.branerio.sdk.qs.R;
import com.branerio.sdk.qs.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 */
public final class ViewfinderView extends View {

    /**
     * The laser redraw runs every 20ms over the frame enlarged by 6 pixels on each side.
     */
    private static final long LASER_DELAY = 20L;
    private static final int MASK_ALPHA = 160;
    private static final int MAX_RESULT_POINTS = 20;
    private static final int RESULT_POINT_SIZE = 6;
    private static final int LASER_STEP = 8;
    private static final int RESULT_POINTS_CAPACITY = 5;
    private static final int LASER_MARGIN = 6;
    /**
     * The field is static, so all instances share the value that the most recent constructor set.
     */
    private static int cornerWidth = 4;
    private static final int SCANNER_ALPHA[] = {0, 64, 128, 192, 255, 192, 128, 64};

    private CameraManager cameraManager;

    private final Paint paint;

    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int resultPointColor;

    private final int maskLineColor;

    private Drawable laserDrawable;
    private int scanCount;

    private List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;
    private Bitmap resultBitmap;

    private int cornerLength;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewfinderView);
        // Initialize these once for performance rather than calling them every time in onDraw().
        maskColor = typedArray.getColor(R.styleable.ViewfinderView_maskColor, Color.GRAY);
        resultColor = typedArray.getColor(R.styleable.ViewfinderView_resultColor, Color.BLACK);
        laserColor = typedArray.getColor(R.styleable.ViewfinderView_laserColor, Color.RED);
        resultPointColor = typedArray.getColor(R.styleable.ViewfinderView_resultPointColor, Color.RED);
        maskLineColor = typedArray.getColor(R.styleable.ViewfinderView_masklineColor, Color.RED);
        laserDrawable = typedArray.getDrawable(R.styleable.ViewfinderView_laserDrawable);
        typedArray.recycle();
        scanCount = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(RESULT_POINTS_CAPACITY);
        lastPossibleResultPoints = null;

        cornerWidth = dipToPx(context, 4f);
        // This conversion truncates where dipToPx rounds. For example, at density 2.625 the length
        // is 52.5, which becomes 52.
        cornerLength = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        // A null frame from either call means the camera is not yet configured, so nothing is
        // drawn.
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // These four rectangles darken the strips above, left of, right of and below the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        //画四个角
        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(MASK_ALPHA);
            // The alpha is applied after the colour, so the result image is drawn at 160/255
            // opacity and scaled to the frame.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            // The outline is 1dp wide, and the bars below overdraw it at the corners.
            paint.setStrokeWidth(dipToPx(getContext(), 1f));
            canvas.drawRect(frame, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskLineColor);
            // 左上角
            canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
            // Each corner gets two filled bars. One is cornerLength wide and cornerWidth tall, and
            // the other is the same size rotated.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
            // 右上角
            canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
            canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
            // 左下角
            canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
            // 右下角
            canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

            //扫描激光划线
            if (laserY < 0) {
                // laserY starts at -1 to mean not yet placed, so the first frame starts the line
                // at the top of the frame.
                laserY = frame.top;
            }
            // The line moves 8 pixels per frame and wraps at the bottom. For example, with top 100
            // and bottom 400 it steps 108, 116 and so on to 396, then 404 resets it to 100.
            laserY += LASER_STEP;
            if (laserY >= frame.bottom) {
                laserY = frame.top;
            }

            // This cast requires the laserDrawable attribute to be a bitmap drawable. The image is
            // drawn 5 pixels in from the left edge and 3 pixels above laserY.
            canvas.drawBitmap(((BitmapDrawable) laserDrawable).getBitmap(), frame.left + 5, laserY - 3, paint);

            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // The collected points are handed to lastPossibleResultPoints and a new list is
                // started, so later addPossibleResultPoint calls fill the new list.
                possibleResultPoints = new ArrayList<ResultPoint>(RESULT_POINTS_CAPACITY);
                lastPossibleResultPoints = currentPossible;
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                    }
                }
            }

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(LASER_DELAY,
                frame.left - LASER_MARGIN,
                frame.top - LASER_MARGIN,
                frame.right + LASER_MARGIN,
                frame.bottom + LASER_MARGIN);
        }
    }

    public void clearResultBitmap() {
        // The field is cleared before recycling, so onDraw never sees a recycled bitmap. After
        // this call the caller must not reuse the bitmap.
        Bitmap temp = resultBitmap;
        resultBitmap = null;
        if (temp != null) {
            temp.recycle();
        }
        invalidate();
    }

    public void setResultBitmap(Bitmap barcode) {
        // The view does not copy or recycle the bitmap here. Recycling happens only in
        // clearResultBitmap.
        this.resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        // The lock is on the list object, not on the field, because onDraw may swap the field at
        // any time.
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Once the list passes 20 points it is trimmed to the newest 10. For example, at size
            // 21 the first 11 entries are removed.
            if (size > MAX_RESULT_POINTS) {
                // trim it
                points.subList(0, size - 10).clear();
            }
        }
    }

    public static int dipToPx(Context cxt, float dipValue) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel. For example, 1dp at density
        // 2.625 gives 3.125, which becomes 3.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The value -1 marks that the laser position is not yet set.
     */
    private int laserY = -1;
}
