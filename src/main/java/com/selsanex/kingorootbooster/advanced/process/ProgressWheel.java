/*
 * Draws a stroked arc that starts at twelve o'clock and runs clockwise. setProgress and
 * setBarColor store their value and invalidate, so onDraw repaints with it.
 */
package com.selsanex.kingorootbooster.advanced.process;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring around an app icon. Progress is the part of the ring drawn: 0 draws none, 1 or more the
 * whole ring.
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void reset() {
        setProgress(0);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the stroke inside the view; a 3 dp stroke at
        // density 2 is 6 px wide, so the ring sits 3 px in on every side.
        float inset = barPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360 * Math.min(progress, 1), false, barPaint);
    }
}
