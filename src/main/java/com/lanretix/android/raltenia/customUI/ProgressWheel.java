/*
 * Draws a ring-shaped progress gauge. setProgress stores the sweep in degrees and redraws. onDraw
 * first paints a full light-grey rim, then an orange arc over it, both with the same stroke width.
 */
package com.lanretix.android.raltenia.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress ring: draws an arc of {@code progress} degrees (0..360) from the top.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp stroke in pixels; at density 3 this is 9 px.
        float width = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.rgb(255, 140, 0));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by a whole stroke width, so the half of the stroke that lies outside
        // the path still falls inside the view.
        float inset = rimPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // The arc starts at -90°, which is 12 o'clock, and a positive sweep runs clockwise. A
        // progress of 90 fills a quarter, and 360 or more draws the whole oval.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
