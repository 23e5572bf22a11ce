/*
 * Ties Alarm's foreground polling to the screen state. The service registers a ScreenReceiver for
 * screen on/off in onCreate; each resulting start command cancels the repeating alarm when
 * "screen_state" is true and schedules it otherwise. onDestroy cancels the alarm and unregisters
 * the receiver.
 */
package com.selsanex.kingorootbooster.advanced.process.protector;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ScreenService extends Service {

    private Alarm alarm = null;
    private BroadcastReceiver receiver = null;

    @Override
    public void onCreate() {
        super.onCreate();

        alarm = new Alarm();
        receiver = new ScreenReceiver();

        // One receiver instance is registered for both actions, so the single unregister in
        // onDestroy covers both.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    }

    @Override
    public void onDestroy() {
        alarm.cancelAlarm(this);
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        boolean screenOff = false;
        // A null intent makes getBooleanExtra throw. The catch leaves screenOff false, so polling
        // is scheduled.
        try {
            screenOff = intent.getBooleanExtra("screen_state", false);
        } catch (Exception e) {}

        if (screenOff) {
            Log.e("EVENT" , "screen OFF, canceling\n");
            alarm.cancelAlarm(this);
        } else {
            Log.e("EVENT" , "screen ON, starting\n");
            alarm.scheduleAlarm(this);
        }
        // START_NOT_STICKY means the service is not recreated after its process is killed until
        // something starts it again.
        return START_NOT_STICKY;
    }

}
