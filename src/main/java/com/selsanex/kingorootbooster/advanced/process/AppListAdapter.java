/*
 * Binds AppInfo rows for the task manager lists and the settings panel. Each row is inflated or
 * reused, then filled with its name, size or pid, icon and check state. The check box writes
 * straight back into its AppInfo, so the list that getItems returns carries the user's checks.
 */
package com.selsanex.kingorootbooster.advanced.process;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of apps with a check box that marks them for the commands. Installed apps show their size,
 * running tasks their pid too; a divider row shows only its heading.
 */
public class AppListAdapter extends ArrayAdapter<AppInfo> {
    private static final String DIVIDER = "my_divider";
    private final ArrayList<AppInfo> items;
    private final int layoutId;
    private final boolean installed;

    public AppListAdapter(Context context, int layoutId, ArrayList<AppInfo> items, boolean installed) {
        super(context, layoutId, items);
        this.items = items;
        this.layoutId = layoutId;
        this.installed = installed;
    }

    /**
     * Returns the same list the adapter shows, so callers read the checked flags the rows set.
     */
    public ArrayList<AppInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        final AppInfo app = items.get(position);
        // A row counts as a divider only when its package is empty and its name starts with
        // "my_divider"; "my_dividerDisabled" shows "Disabled" and hides the icon, detail and check
        // box.
        boolean divider = app.getPackageName().equals("") && app.getName().startsWith(DIVIDER);
        TextView name = (TextView) row.findViewById(R.id.name);
        TextView detail = (TextView) row.findViewById(R.id.detail);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        CheckBox check = (CheckBox) row.findViewById(R.id.check);
        name.setText(divider ? app.getName().substring(DIVIDER.length()) : app.getName());
        // Locale.US keeps a dot as the decimal mark: 12.34 becomes "12.3 MB", and a running task
        // reads "PID 1234, 12.3 MB".
        String size = String.format(Locale.US, "%.1f MB", app.getSize());
        detail.setText(installed ? size : "PID " + app.getPid() + ", " + size);
        icon.setImageDrawable(app.getIcon());
        int rowViews = divider ? View.GONE : View.VISIBLE;
        detail.setVisibility(rowViews);
        icon.setVisibility(rowViews);
        check.setVisibility(rowViews);
        // The old listener is removed before setChecked; otherwise a reused row would write this
        // item's state into the AppInfo it showed before.
        check.setOnCheckedChangeListener(null);
        check.setChecked(app.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                app.setChecked(checked);
            }
        });
        return row;
    }
}
