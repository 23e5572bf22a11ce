/*
 * Sets up the Robolectric device the tests run on. It supplies the application context, starts
 * MainActivity with AsyncTasks run inline, drains the main looper and clicks navigation entries.
 * It also installs fake packages backed by temporary APK files of a chosen size and sets the
 * running processes.
 */
package com.selsanex.kingorootbooster.advanced;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.selsanex.supersu.cpu.ram.booster.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Test helper: the apps on the device, and the app started from its launcher. */
public class Device {

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity; background tasks then run at once, their results on the next idle. */
    public static MainActivity start() {
        // With the executor replaced, doInBackground runs on the calling thread as soon as a task
        // is executed, while onPostExecute is still posted to the main looper and waits for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void idle() {
        // Runs the main-looper tasks due within the next three seconds, which covers delayed posts
        // such as MovieScreen's 2000 ms finish.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Picks a navigation entry. */
    public static void open(MainActivity activity, int entry) {
        ((ListView) activity.findViewById(R.id.navList)).performItemClick(null, entry, entry);
        idle();
    }

    public static void install(String packageName, String label, boolean system, boolean enabled, int sizeMb) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.enabled = enabled;
        File apk = File.createTempFile(packageName, ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength gives the file its size without writing data: 5 MB becomes 5,000,000
            // bytes. The long literal keeps the product from overflowing int.
            file.setLength(sizeMb * 1000000L);
        }
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(context().getPackageManager()).installPackage(info);
        shadowOf(context().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
    }

    /** The running processes, each given as a package name and its pid; the last is in front. */
    public static void running(Object... packagesAndPids) {
        ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packagesAndPids.length; i += 2) {
            String packageName = (String) packagesAndPids[i];
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, (Integer) packagesAndPids[i + 1], new String[]{packageName});
            // Every process but the last is marked cached and the last foreground. For ("a", 1,
            // "b", 2), i is 0 and then 2; "a" is cached, and "b", with 2 + 2 not below 4, is
            // foreground.
            process.importance = i + 2 < packagesAndPids.length ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            processes.add(process);
        }
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }
}
