/*
 * Builds the rows of a ListItem list. Each row is inflated from layoutId or reused, then filled
 * from its item and given a fixed height that the item's expanded flag picks, so calling
 * setExpanded and redrawing changes a row's height.
 */
package com.selsanex.kingorootbooster.advanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

/**
 * Rows at their item's collapsed or expanded height. A "divider" row shows the text after that
 * word as a heading, without an arrow.
 */
public class ItemAdapter extends ArrayAdapter<ListItem> {
    private static final String DIVIDER = "divider";
    private final int layoutId;

    public ItemAdapter(Context context, int layoutId, ArrayList<ListItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        ListItem item = getItem(position);
        TextView text = (TextView) row.findViewById(R.id.text);
        ImageView arrow = (ImageView) row.findViewById(R.id.arrow);
        // Text such as "dividerTools" is shown as "Tools" with the arrow hidden; INVISIBLE rather
        // than GONE keeps the arrow's space, so the heading sits where other rows' text does.
        boolean divider = item.getText().toString().startsWith(DIVIDER);
        text.setText(divider ? item.getText().subSequence(DIVIDER.length(), item.getText().length()) : item.getText());
        arrow.setVisibility(divider ? View.INVISIBLE : View.VISIBLE);
        arrow.setImageResource(item.getDrawable());
        // A reused row's height is always overwritten, so a height left by the item it showed
        // before never carries over.
        row.getLayoutParams().height = item.isExpanded() ? item.getExpandedHeight() : item.getCollapsedHeight();
        return row;
    }
}
