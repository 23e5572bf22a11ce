// Stand-in for HoloGraphLibrary's BarGraph: draws its bars side by side, each with its name below,
// scaled so that a value of 100 fills the height.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BarGraph extends View {

    private ArrayList<Bar> bars = new ArrayList<Bar>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public ArrayList<Bar> getBars() {
        return bars;
    }

    public void setBars(ArrayList<Bar> bars) {
        this.bars = bars;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty())
            return;
        float slot = (float) getWidth() / bars.size();
        float labelHeight = paint.getTextSize() * 1.5f;
        float graphHeight = getHeight() - labelHeight;
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float left = slot * i + slot / 4;
            // Heights are clamped to 100 and measured against a fixed 100, so a value of 40 fills
            // 40% of graphHeight; HoloGraphLibrary instead scales each bar against the largest
            // value.
            float top = graphHeight * (1 - Math.min(bar.getValue(), 100f) / 100f);
            paint.setColor(bar.getColor());
            canvas.drawRect(left, top, left + slot / 2, graphHeight, paint);
            canvas.drawText(bar.getName(), slot * i + slot / 2, getHeight() - paint.getTextSize() / 3, paint);
        }
    }
}
