/*
 * Draws an overlay made of a face-frame image near the top, a square code box near the bottom of
 * the screen with coloured corner marks and a fading scan image inside it, and, only in the
 * success state, a red tip bar below the box. The drawables are decoded when the view is attached
 * and recycled when it is detached, so onDraw draws nothing while they are absent. setStatus
 * chooses the colours and, through onDraw, starts or stops a Timer that fades scanAlpha. The Timer
 * posts to handler, which repaints only the box and the area below it, so the fade repeats for as
 * long as the status stays SCANNING.
 */
package com.branerio.sdk.qs.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.branerio.sdk.qs.R;
import com.branerio.sdk.qs.utils.BitmapUtils;
import com.branerio.sdk.qs.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Draws the face frame, the QR code box with its corner lines and fading scan image,
 * and a tip below the box for the current status.
 */

public class SquareView extends View {

    /**
     * Any other value passed to setStatus is drawn like STATUS_IDLE, with white corners and no tip
     * bar.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SCANNING = 1;
    public static final int STATUS_SUCCESS = 2;

    /**
     * Alpha of the scan image inside the box. It is reset to 255 while idle or successful and
     * lowered by the timer task while scanning.
     */
    private int scanAlpha;
    /**
     * The box geometry stays 0 until initPaints runs, which every constructor does.
     */
    private float codeSize = 0;
    private float codeLeft = 0;
    private float codeTop = 0;
    private final int whiteColor = Color.WHITE;
    private final int resultColor = Color.parseColor("#FFD41D09");
    private final int scanColor = Color.parseColor("#FF6DFF24");


    private int status;

    private Paint linePaint;
    private Paint bgPaint;
    private Paint bitmapPaint;
    private Paint tipPaint;

    private RectF tempRect;

    private Bitmap faceBitmap;
    private Bitmap codeBitmap;

    private String tipText;

    private int tipTextColor;
    /**
     * These pixel defaults are kept only by the one-argument constructor, because the other
     * constructors overwrite them in initAttributes.
     */
    private int borderWidth = 10;
    private int borderLength = 25;

    public SquareView(Context context) {
        super(context);
        scanAlpha = 255;
        status = STATUS_IDLE;
        // This default text is only drawn once the status is STATUS_SUCCESS, because drawTip
        // returns early in every other state.
        tipText = "请使用符合规则的二维码";
        tipTextColor = whiteColor;
        initPaints();
    }

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanAlpha = 255;
        status = STATUS_IDLE;
        tipText = "请使用符合规则的二维码";
        tipTextColor = whiteColor;
        // initAttributes ends by calling initPaints, so both of these constructors get their
        // paints and box geometry from there.
        initAttributes(attrs, 0);
    }

    public SquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scanAlpha = 255;
        status = STATUS_IDLE;
        tipText = "请使用符合规则的二维码";
        tipTextColor = whiteColor;
        initAttributes(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scanAlpha = 255;
        status = STATUS_IDLE;
        tipText = "请使用符合规则的二维码";
        tipTextColor = whiteColor;
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SquareView, defStyleAttr, 0);
        // getDimensionPixelOffset truncates to whole pixels, and the fallbacks are 4dp and 14dp.
        borderWidth = typedArray.getDimensionPixelOffset(R.styleable.SquareView_codeBorderWidth, ScreenUtils.dp2px(getContext(), 4f));
        borderLength = typedArray.getDimensionPixelOffset(R.styleable.SquareView_codeBorderLength, ScreenUtils.dp2px(getContext(), 14f));
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        codeSize = ScreenUtils.dp2px(getContext(), 164f);
        codeLeft = ScreenUtils.dp2px(getContext(), 40f);
        Point point = ScreenUtils.getScreenSize(getContext());
        // The box sits one left margin above the bottom of the screen. For example, at density 2
        // the size is 328 and the margin 80, so a screen 1920 tall gives codeTop 1920 - 328 - 80 =
        // 1512. The value comes from the screen size, not from the view's own height.
        codeTop = point.y - codeSize - codeLeft;
        bgPaint = new Paint();

        bgPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        tipPaint = new Paint();
        tipPaint.setAntiAlias(true);
        tempRect = new RectF();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        Point point = ScreenUtils.getScreenSize(getContext());
        // The face image is sampled against the screen width in both dimensions, and it is decoded
        // again on every attach because onDetachedFromWindow recycles it.
        faceBitmap = BitmapUtils.decodeSampledBitmap(getResources(), R.drawable.gdca_renxiangfanweixiankuang, point.x, point.x);
        int fixedSize = ScreenUtils.dp2px(getContext(), 140f);
        codeBitmap = BitmapUtils.decodeSampledBitmap(getResources(), R.drawable.gdca_erweima_samiaofanwei, fixedSize, fixedSize);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the fields to null after recycling makes onDraw and drawCodeFrame skip the
        // bitmaps instead of drawing recycled ones.
        if (faceBitmap != null && !faceBitmap.isRecycled()) {
            faceBitmap.recycle();
            faceBitmap = null;
        }

        if (codeBitmap != null && !codeBitmap.isRecycled()) {
            codeBitmap.recycle();
            codeBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without the face image nothing is drawn, not even the code box or the tip.
        if (faceBitmap == null) {
            return;
        }

        // The top of the face image is at 8% of the view height, which is the same offset
        // getFaceRect reports.
        canvas.drawBitmap(faceBitmap, 0, (float) (getHeight() * 0.08), bgPaint);

        drawCodeFrame(canvas);
        if (tipText != null) {
            drawTip(canvas);
        }
    }

    private void drawTip(Canvas canvas) {
        // The tip bar only appears in the success state, whatever text is set.
        if (status != STATUS_SUCCESS) {
            return;
        }
        tipPaint.setColor(resultColor);
        tipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        int dp5 = ScreenUtils.dp2px(getContext(), 5f);
        int dp10 = ScreenUtils.dp2px(getContext(), 10f);
        int dp20 = ScreenUtils.dp2px(getContext(), 20f);
        // The bar is 20dp tall and ends 10dp above the bottom of the view, and it spans the box
        // width minus 5dp on each side.
        tempRect.set(codeLeft + dp5, getHeight() - dp10 - dp20, codeLeft + codeSize - dp5, getHeight() - dp10);
        canvas.drawRoundRect(tempRect, 8, 8, tipPaint);

        tipPaint.setColor(tipTextColor);
        tipPaint.setTextSize(ScreenUtils.dp2px(getContext(), 12f));
        tipPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = tipPaint.getFontMetrics();
        float fontTop = fontMetrics.top;
        float fontBottom = fontMetrics.bottom;

        // Subtracting the average of top and bottom centres the glyphs vertically. For example,
        // with a centre of 500, top -30 and bottom 8, the baseline is 500 + 15 - 4 = 511.
        int baselineY = (int) (tempRect.centerY() - fontTop / 2 - fontBottom / 2);
        canvas.drawText(tipText, tempRect.centerX(), baselineY, tipPaint);
    }


    private void drawCodeFrame(Canvas canvas) {
        int color;
        // The corner colour follows the status: green while scanning, red on success, and white
        // otherwise.
        switch (status) {
            case STATUS_SCANNING:
                color = scanColor;
                break;
            case STATUS_SUCCESS:
                color = resultColor;
                break;
            default:
                color = whiteColor;
                break;
        }
        linePaint.setColor(color);

        linePaint.setStrokeWidth(borderWidth);
        float boxRight = codeLeft + codeSize;
        float boxBottom = codeTop + codeSize;
        // This is integer division before the widening to float, so a width of 10 gives 5 and a
        // width of 9 gives 4.
        float d = borderWidth / 2;
        // Each horizontal stroke reaches d past the corner so it covers the end of the matching
        // vertical stroke, which gives each corner a filled square.
        canvas.drawLine(codeLeft - d, codeTop, codeLeft + borderLength, codeTop, linePaint);
        canvas.drawLine(codeLeft, codeTop - d, codeLeft, codeTop + borderLength, linePaint);

        canvas.drawLine(boxRight - borderLength, codeTop, boxRight + d, codeTop, linePaint);
        canvas.drawLine(boxRight, codeTop + d, boxRight, codeTop + borderLength, linePaint);

        canvas.drawLine(boxRight, boxBottom - borderLength, boxRight, boxBottom + d, linePaint);
        canvas.drawLine(boxRight - borderLength, boxBottom, boxRight + d, boxBottom, linePaint);

        canvas.drawLine(codeLeft - d, boxBottom, codeLeft + borderLength, boxBottom, linePaint);
        canvas.drawLine(codeLeft, boxBottom - borderLength, codeLeft, boxBottom + d, linePaint);

        // The corners are still drawn when the scan image is missing. Only the image and the
        // animation control below are skipped.
        if (codeBitmap == null) {
            return;
        }

        // onDraw drives the animation. Idle and success states show the image fully opaque with
        // the timer stopped.
        if (status == STATUS_SUCCESS || status == STATUS_IDLE) {
            scanAlpha = 255;
            if (scanning) {
                stopScanAnimation();
            }
        } else if (status == STATUS_SCANNING && !scanning) {
            // This restarts the fade after each finished cycle, because the timer task clears
            // scanning through stopScanAnimation and then triggers this redraw.
            startScanAnimation();
        }

        bitmapPaint.setAlpha(scanAlpha);
        // At alpha 0 the image is skipped for that frame.
        if (scanAlpha == 0) {
            return;
        }
        Rect src = new Rect(0, 0, codeBitmap.getWidth(), codeBitmap.getHeight());
        float dp20 = ScreenUtils.dp2px(getContext(), 20f);
        // The scan image fills the box inset by 20dp on every side.
        tempRect.set(codeLeft + dp20, codeTop + dp20, codeLeft + codeSize - dp20, codeTop + codeSize - dp20);
        canvas.drawBitmap(codeBitmap, src, tempRect, bitmapPaint);
    }

    private Timer scanTimer = null;
    private final Object timerLock = new Object();
    private boolean scanning = false;

    /**
     * Each fade starts from 255, and each 30ms tick lowers alpha by 8, so it clamps to 0 on the 32nd
     * tick, about 0.96s. The timer thread only changes scanAlpha and posts to handler; the repaint
     * runs on the handler's thread.
     */
    private void startScanAnimation() {
        // The flag is set before the timer exists, so a redraw that happens in between does not
        // start a second timer.
        scanning = true;
        scanAlpha = 255;
        // The lock is shared with stopScanAnimation, so a timer is never replaced while it is
        // being cancelled.
        synchronized (timerLock) {
            if (scanTimer != null) {
                try {
                    scanTimer.cancel();
                    scanTimer = null;
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
            scanTimer = new Timer();
            // The first tick runs immediately and then every 30ms on the Timer's own thread.
            scanTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    scanAlpha -= 8;
                    if (scanAlpha < 0) {
                        scanAlpha = 0;
                        // This cancels the timer from inside its own task. The message below is
                        // still sent, so the repaint starts the next fade while still SCANNING.
                        stopScanAnimation();
                    }
                    handler.sendEmptyMessage(0);
                }
            }, 0, 30);
        }
    }

    private void stopScanAnimation() {
        // Clearing the flag lets the next onDraw in SCANNING state start a new fade.
        scanning = false;
        synchronized (timerLock) {
            if (scanTimer != null) {
                try {
                    scanTimer.cancel();
                    scanTimer = null;
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * view, and that is the thread where invalidate runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            float d = borderWidth / 2;
            // The redrawn region spans the box width plus the stroke overhang and runs from just
            // above the box to the bottom of the view, so it also covers the tip bar.
            invalidate((int) Math.ceil(codeLeft - d),
                    (int) Math.ceil(codeTop - d),
                    (int) Math.ceil(codeLeft + codeSize + d),
                    getHeight());
        }
    };

    public RectF getFaceRect() {
        // This needs the view to be attached, since faceBitmap is only set between attach and
        // detach.
        return new RectF(0, (float) (getHeight() * 0.08), faceBitmap.getWidth(), (float) (getHeight() * 0.08) + faceBitmap.getHeight());
    }

    public RectF getCodeRect() {
        // This returns the inner edge of the corner strokes, without the overhang.
        return new RectF(codeLeft, codeTop, codeLeft + codeSize, codeTop + codeSize);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        // A full redraw is used because the face image, box and tip all share onDraw.
        invalidate();
    }

    public int getTextColor() {
        return tipTextColor;
    }

    public void setTextColor(int color) {
        this.tipTextColor = color;
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        float d = borderWidth / 2;
        // This repaints the same region as handler, and the onDraw it triggers starts or stops the
        // fade timer to match the new status.
        invalidate((int) Math.ceil(codeLeft - d),
                (int) Math.ceil(codeTop - d),
                (int) Math.ceil(codeLeft + codeSize + d),
                getHeight());
    }
}
