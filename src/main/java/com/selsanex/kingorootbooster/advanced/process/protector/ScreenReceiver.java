/*
 * Relays screen-on and screen-off broadcasts to ScreenService as a started-service intent whose
 * boolean "screen_state" extra is true when the screen went off.
 */
package com.selsanex.kingorootbooster.advanced.process.protector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Kept per receiver instance; any other action leaves the previous value, which is then
     * forwarded unchanged.
     */
    private boolean screenOff = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOff = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOff = false;
        }

        Intent i = new Intent(context, ScreenService.class).setAction("com.selsanex.kingorootbooster.advanced.protector.ScreenService").putExtra("screen_state", screenOff);
        context.startService(i);

    }

}
