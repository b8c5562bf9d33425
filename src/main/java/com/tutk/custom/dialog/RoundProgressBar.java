/*
 * Draws progress as a grey full circle with a blue arc over it that starts at the top, and the
 * percentage centred inside. setProgress clamps the value to 0-100 and calls postInvalidate, which
 * schedules onDraw on the UI thread.
 */
package com.tutk.custom.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, out of 100, and shows the percentage in its
 * middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * volatile because setProgress may write from a worker thread while onDraw reads on the UI
     * thread.
     */
    private volatile int mProgress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side and the radius leaves one stroke's width of
        // margin; e.g. 120 px gives stroke 10 and radius 50.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(radius / 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
