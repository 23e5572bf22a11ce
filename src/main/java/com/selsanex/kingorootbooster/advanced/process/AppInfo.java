package com.selsanex.kingorootbooster.advanced.process;

import android.graphics.drawable.Drawable;

/**
 * An installed app or a running task, as a row of the lists. A divider row has the package "" and
 * a name that starts with "my_divider", followed by its heading.
 */
public class AppInfo {
    private final String packageName;
    private final String name;
    private final double size;
    private final Drawable icon;
    private final boolean system;
    private final int pid;
    private final int status;
    private boolean checked;

    /**
     * status is 777 for a disabled app and 888 for a protected one. uid, processName and
     * versionName are taken as the loaders pass them; nothing reads them.
     */
    public AppInfo(String packageName, String name, double size, Drawable icon, boolean system, int pid,
                   int status, int uid, boolean checked, String processName, String versionName) {
        this.packageName = packageName;
        this.name = name;
        this.size = size;
        this.icon = icon;
        this.system = system;
        this.pid = pid;
        this.status = status;
        this.checked = checked;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    /** In megabytes. */
    public double getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSystem() {
        return system;
    }

    public Integer getPid() {
        return pid;
    }

    public int getStatus() {
        return status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
