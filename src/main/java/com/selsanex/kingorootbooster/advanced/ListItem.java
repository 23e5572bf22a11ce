/*
 * Holds one row's text, the two heights the row moves between, whether it is expanded, and its
 * arrow image, which starts as the down drawable until setDrawable changes it. Both heights stay 0
 * until initialize is called.
 */
package com.selsanex.kingorootbooster.advanced;

import android.text.SpannableString;

import com.d.a.a.ExpandableItem;
import com.selsanex.supersu.cpu.ram.booster.R;

/**
 * One row of a mode or tutorial list: its text, the heights it moves between and its arrow.
 */
public class ListItem implements ExpandableItem {
    private final SpannableString text;
    private int collapsedHeight;
    private int expandedHeight;
    private boolean expanded;
    private int drawable = R.drawable.down;

    public ListItem(SpannableString text) {
        this.text = text;
    }

    /**
     * Sets both heights and the starting state in one step; ItemAdapter reads them on every
     * getView, so a later call takes effect at the next redraw.
     */
    public void initialize(int collapsedHeight, int expandedHeight, boolean expanded) {
        this.collapsedHeight = collapsedHeight;
        this.expandedHeight = expandedHeight;
        this.expanded = expanded;
    }

    public SpannableString getText() {
        return text;
    }

    @Override
    public int getCollapsedHeight() {
        return collapsedHeight;
    }

    @Override
    public int getExpandedHeight() {
        return expandedHeight;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
