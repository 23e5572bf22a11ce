/*
 * Gathers the running user apps off the main thread and hands them to the task screens.
 * onPreExecute shows MainFragment's loading state and doInBackground fills tasks. onPostExecute,
 * back on the main thread, gives the list to ProcessListFragment2, reloads MainFragment and stops
 * the refresh spinner. The tasks field carries the list across threads; the String result is
 * always null.
 */
package com.selsanex.kingorootbooster.advanced.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Lists the running user tasks for ProcessListFragment2 and MainFragment. A task that was boosted
 * since it started (ProcessTerminal stored the time under its package and pid) is left out.
 */
public class ContinueTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private ArrayList<AppInfo> tasks;

    public ContinueTask(Context context) {
        this.context = context;
    }

    protected String buildTaskList(String... params) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        PackageManager pm = context.getPackageManager();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        tasks = new ArrayList<AppInfo>();
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            String packageName = process.pkgList[0];
            // The key is the package name with the pid appended, as in "com.example.app1234". A
            // nonzero time skips this process, while a new process of the same app has another pid
            // and is listed again.
            if (prefs.getLong(packageName + process.pid, 0L) != 0L)
                continue;
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                // System apps are skipped, and so is a package that the package manager does not
                // know, through the catch.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    continue;
                tasks.add(new AppInfo(packageName, pm.getApplicationLabel(info).toString(),
                        AppLoadTask.appSizeMb(context, packageName), pm.getApplicationIcon(info),
                        false, process.pid, 0, process.uid, false, process.processName, null));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        MainFragment.showLoading();
    }

    @Override
    protected String doInBackground(String... params) {
        return buildTaskList(params);
    }

    @Override
    protected void onPostExecute(String result) {
        ProcessListFragment2.showApps(context, tasks);
        MainFragment.loadAndShow(context);
        ProcessListFragment2.refreshLayout.setRefreshing(false);
    }
}
