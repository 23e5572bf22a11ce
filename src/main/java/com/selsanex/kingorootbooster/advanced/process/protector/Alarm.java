/*
 * Polls the foreground app every 1.5 seconds through a repeating AlarmManager broadcast, and shows
 * a PasswordOverlay when the user switches into a package whose password-protected flag is set in
 * the "prefs" store. scheduleAlarm and cancelAlarm build matching broadcast PendingIntents (same
 * component, request code 0), so a cancel removes what schedule registered. State that must
 * survive between broadcasts is kept in static fields: the last seen package, the current overlay,
 * and the locked flag, which PasswordOverlay.hideOverlay also clears.
 */
package com.selsanex.kingorootbooster.advanced.process.protector;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.selsanex.kingorootbooster.advanced.process.ProcessTerminal;

import java.util.List;

public class Alarm extends BroadcastReceiver {

    private static ActivityManager activityManager;

    /**
     * On Lollipop and later it takes the first running process at foreground importance that hosts
     * exactly one package, so shared-process apps are skipped; older versions read the top
     * activity of the most recent task.
     */
    public static String getForegroundPackage(Context c) {

        activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            List<RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
            for (RunningAppProcessInfo info : tasks) {
                if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.pkgList.length == 1) {
                    return info.pkgList[0];
                }
            }
            // The empty result counts as a package name in onReceive, and once stored as
            // lastPackage it suppresses change detection on the next tick.
            return "";
        } else {
            ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
            return foregroundTaskInfo.topActivity.getPackageName();
        }
    }

    private static String lastPackage = "";
    private static PasswordOverlay overlay = null;
    public static boolean locked = false;

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, Alarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Fires once right away, then every 1500 ms of wall-clock time, waking the device if
        // needed.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1500, pending);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = getForegroundPackage(context);
        SharedPreferences preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        Log.e("EVENT", "curr:" + packageName + "last:" + lastPackage + "\n");
        // A change is reported only after a previous package has been recorded. With ticks reading
        // a, a, b, only the third reports a change; the first tick after start just records a.
        boolean packageChanged = !getForegroundPackage(context).equals(lastPackage) && !lastPackage.equals("");
        if (packageChanged) {

            Log.e("EVENT", "packageChanged:" + packageName + "\n");
            boolean protopackage = preferences.getBoolean(packageName + ProcessTerminal.PASSWORD_PROTECTED_TAG, false);

            // Any overlay already showing is hidden first, so only one is attached at a time.
            if (protopackage) {
                if (locked && overlay != null)
                    overlay.hideOverlay();
                overlay = new PasswordOverlay(context);
                overlay.showOverlay();
                locked = true;
            } else if (locked && overlay != null) {
                overlay.hideOverlay();
                locked = false;
            }

        }
        // Recorded on every tick, whether or not a change was seen.
        lastPackage = packageName;
    }
}
