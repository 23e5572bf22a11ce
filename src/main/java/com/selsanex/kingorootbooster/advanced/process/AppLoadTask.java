/*
 * Builds, on a background thread, the lists of installed apps that the process screens show, then
 * hands them to the UI. buildAppList reads every package through collectInstalledApps and moves
 * disabled, protected and system apps into their own lists. It sorts each list by APK size with
 * sortBySizeDesc, inserts divider rows, and starts or stops ScreenService depending on whether any
 * protected app exists. publishResults gives the user and system list to ProcessListFragment and
 * the disabled and protected list to PasswordSetupDialog, then ends the refresh spinner that
 * onPreExecute started.
 */
package com.selsanex.kingorootbooster.advanced.process;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.selsanex.kingorootbooster.advanced.process.protector.ScreenService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppLoadTask extends AsyncTask<String, Void, String> {
    private ArrayList<AppInfo> resultApps;
    private ArrayList<AppInfo> installedApps;
    private ArrayList<AppInfo> systemApps;
    private ArrayList<AppInfo> disabledApps;
    private ArrayList<AppInfo> protectedApps;

    /**
     * Static, so each new task overwrites it, and all instances and static helpers share the last
     * context given.
     */
    private static Context appContext;

    public AppLoadTask(Context ctx) {
        super();
        appContext = ctx;
    }

    /**
     * Returns the size of the package's APK file at publicSourceDir in decimal megabytes, e.g.
     * 12,500,000 bytes gives 12.5. An unknown package name throws NameNotFoundException to the
     * caller.
     */
    public static double appSizeMb(Context context, String appName) throws PackageManager.NameNotFoundException {

            PackageManager packageManager = context.getPackageManager();
            String sourceDir = packageManager.getApplicationInfo(appName, 0).publicSourceDir;

            File file = new File(sourceDir);
            double sizeMb = (double) file.length() / 1000000;

            return sizeMb;

    }


    /**
     * Runs on the background thread through doInBackground and fills the fields that
     * publishResults reads later; it always returns null.
     */
    protected String buildAppList(String... params) {

        installedApps = collectInstalledApps(appContext);

        resultApps = new ArrayList<AppInfo>();
        systemApps = new ArrayList<AppInfo>();
        disabledApps = new ArrayList<AppInfo>();
        protectedApps = new ArrayList<AppInfo>();

        // Walks backwards so that removing index i never shifts an element still to be visited.
        // The status checks come first, so a disabled or protected system app lands in the
        // disabled or protected list, not the system one.
        for (int i = installedApps.size() - 1; i >= 0; i--) {
            //filtration begins
            if (installedApps.get(i).getStatus() == 777) {
                disabledApps.add(installedApps.get(i));
                installedApps.remove(i);
                //remove from all list
            } else if (installedApps.get(i).getStatus() == 888) {
                protectedApps.add(installedApps.get(i));
                installedApps.remove(i);
                //remove from all list
            } else if (installedApps.get(i).isSystem()) {
                systemApps.add(installedApps.get(i));
                installedApps.remove(i);
                //remove from all list
            }
        }

        // After this step installedApps holds the INSTALLED APPS divider, user apps largest first,
        // the SYSTEM APPS divider, then system apps largest first. Each divider is added only when
        // its group is non-empty. Divider rows carry an empty package name, a label starting with
        // my_divider, zero size and no icon.
        installedApps = sortBySizeDesc(installedApps);
        if (installedApps.size() > 0) {
            installedApps.add(0, new AppInfo("", "my_dividerINSTALLED APPS", 0.0, null, false, 0, 0, 0,false, null, null));
        }
        if (systemApps.size() > 0) {
            installedApps.add(new AppInfo("", "my_dividerSYSTEM APPS", 0.0, null, false, 0, 0, 0,false, null, null));
        }
        installedApps.addAll(sortBySizeDesc(systemApps));

        if (disabledApps.size() > 0) {
            resultApps.add(new AppInfo("", "my_dividerDISABLED APPS", 0.0, null,
                    false, 0, 0, 0, false, null, null));
        }
        resultApps.addAll(sortBySizeDesc(disabledApps));

        // The app_running flag is written in both branches, so it always mirrors whether
        // ScreenService was asked to run, that is whether at least one protected app was found.
        SharedPreferences prefs = appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (protectedApps.size() > 0) {
            resultApps.add(new AppInfo("", "my_dividerPROTECTED APPS", 0.0, null,
                    false, 0, 0, 0,false, null, null));
            appContext.startService(new Intent(appContext, ScreenService.class));
            editor.putBoolean("app_running", true);
        } else {
            //stop service
            appContext.stopService(new Intent(appContext, ScreenService.class));
            editor.putBoolean("app_running", false);
        }

        editor.commit(); //save data
        resultApps.addAll(sortBySizeDesc(protectedApps));

        return null;
    }

    /**
     * Builds one AppInfo per installed package. The whole body sits inside a try, so a package
     * whose label, icon or APK size cannot be read is skipped rather than ending the loop.
     */
    ArrayList<AppInfo> collectInstalledApps(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ArrayList<AppInfo> procList = new ArrayList<AppInfo>();
        PackageManager pm = context.getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {

            try {
                Boolean system = (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                boolean isProtected = false;
                // 777 marks a disabled app, 888 a protected one
                int protect = 0;
                // A disabled app is never checked for protection, so it gets 777 even if its
                // protected pref is set.
                if (!packageInfo.enabled) {
                    protect = 777;
                } else {
                    try {
                        // Protection is a boolean pref keyed by package name plus
                        // ProcessTerminal.PASSWORD_PROTECTED_TAG, defaulting to false.
                        isProtected = prefs.getBoolean(packageInfo.packageName
                                + ProcessTerminal.PASSWORD_PROTECTED_TAG, false);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (isProtected) {
                        protect = 888;
                    }
                }
                String name = pm.getApplicationLabel(packageInfo).toString();
                Drawable icon = pm.getApplicationIcon(packageInfo.packageName);
                procList.add(new AppInfo(packageInfo.packageName, name, appSizeMb(context, packageInfo.packageName),
                        icon, system, 777, protect,777,false,null, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return procList;

    }

    /**
     * Bubble sort in place, largest size first, returning the same list object. It swaps only on
     * strict less-than, so equal sizes keep their order. Example: sizes [2, 5, 3] become [5, 2, 3]
     * and then [5, 3, 2] in the first pass, and the second pass finds nothing to swap.
     */
    ArrayList<AppInfo> sortBySizeDesc(ArrayList<AppInfo> temp) {
        for (int i = 0; i < temp.size() - 1; i++)
            for (int j = 0; j < temp.size() - i - 1; j++)
                if (temp.get(j).getSize() < temp.get(j + 1).getSize()) {
                    AppInfo tmp = temp.get(j);
                    temp.set(j, temp.get(j + 1));
                    temp.set(j + 1, tmp);
                }
        return temp;
    }

    /**
     * Called on the UI thread by onPostExecute, after buildAppList has filled both lists.
     */
    protected void publishResults(String result) {

        ProcessListFragment.setProcesses(appContext, installedApps);
        PasswordSetupDialog.showApps(appContext, resultApps);

        ProcessListFragment.refreshLayout.setRefreshing(false);

    }

    @Override
    protected String doInBackground(String... params) {
        return buildAppList(params);
    }

    @Override
    protected void onPostExecute(String result) {
        publishResults(result);
    }

    @Override
    protected void onPreExecute() {
        // Shows the spinner before the background work starts; the null check skips this when no
        // refresh layout has been stored yet.
        if (ProcessListFragment.refreshLayout != null)
            ProcessListFragment.refreshLayout.setRefreshing(true);
    }
}
