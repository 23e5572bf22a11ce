// Stand-in for the expandable-row library, under the names the app's files use: a tapped row
// grows to its item's expanded height or shrinks to its collapsed one, then the callback is told.
package com.d.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public class a_2 {

    private final boolean animate;
    private final int duration;
    private final List<? extends ExpandableItem> items;
    private final ListView list;
    private final BaseAdapter adapter;
    private final b callback;

    public a_2(boolean animate, int duration, List<? extends ExpandableItem> items, ListView list,
               BaseAdapter adapter, b callback) {
        this.animate = animate;
        this.duration = duration;
        this.items = items;
        this.list = list;
        this.adapter = adapter;
        this.callback = callback;
    }

    /** Expands or collapses the row shown by view at position. */
    public void a(final View view, final int position) {
        ExpandableItem item = items.get(position);
        item.setExpanded(!item.isExpanded());
        int from = item.isExpanded() ? item.getCollapsedHeight() : item.getExpandedHeight();
        int to = item.isExpanded() ? item.getExpandedHeight() : item.getCollapsedHeight();
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(animate ? duration : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.a(position);
                adapter.notifyDataSetChanged();
                list.smoothScrollToPosition(position);
            }
        });
        animator.start();
    }
}
