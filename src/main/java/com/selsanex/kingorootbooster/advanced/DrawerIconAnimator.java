package com.selsanex.kingorootbooster.advanced;

import android.animation.ValueAnimator;
import android.content.Context;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;
import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

/**
 * The mode screen's graph: a speed, a battery and a stability bar, in the colours of their modes'
 * activate buttons.
 */
public class DrawerIconAnimator {

    private static final String[] BAR_NAMES = {"Speed", "Battery", "Stability"};
    private static final int[] BAR_COLORS = {R.color.light_blue, R.color.green_light, R.color.purple_red};
    // Each navigation entry's bar values, in percent; entries 0 to 2 are not modes.
    private static final int[][] LEVELS = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0},
            {80, 40, 60}, {40, 80, 60}, {60, 60, 80}, {60, 60, 60},
            {100, 20, 50}, {20, 100, 50}, {50, 50, 100}};

    public static ArrayList<Bar> createBars(Context context) {
        ArrayList<Bar> bars = new ArrayList<Bar>();
        for (int i = 0; i < BAR_NAMES.length; i++) {
            Bar bar = new Bar();
            bar.setName(BAR_NAMES[i]);
            bar.setColor(context.getResources().getColor(BAR_COLORS[i]));
            bars.add(bar);
        }
        return bars;
    }

    /**
     * Moves the bars to the values of the mode at position, from where they stand or, with
     * fromZero, from 0.
     */
    public static void animateBars(int position, int duration, final BarGraph barGraph, Context context, boolean fromZero) {
        ArrayList<Bar> bars = barGraph.getBars();
        for (int i = 0; i < bars.size(); i++) {
            final Bar bar = bars.get(i);
            ValueAnimator animator = ValueAnimator.ofFloat(fromZero ? 0 : bar.getValue(), LEVELS[position][i]);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bar.setValue((Float) animation.getAnimatedValue());
                    barGraph.invalidate();
                }
            });
            animator.start();
        }
    }
}
