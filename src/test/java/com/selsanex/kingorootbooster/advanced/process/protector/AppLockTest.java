/*
 * Drives the app lock from start to finish. The test protects an installed app with a PIN through
 * the options menu, then starts ScreenService by hand from the intent the activity started. It
 * advances time by firing the service's next scheduled alarm through the shadow alarm manager,
 * changing Device's running processes between ticks. Each lock overlay is a window-manager view
 * that contains the pw view, and the assertions count those overlays.
 */
package com.selsanex.kingorootbooster.advanced.process.protector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selsanex.kingorootbooster.advanced.Device;
import com.selsanex.kingorootbooster.advanced.MainActivity;
import com.selsanex.supersu.cpu.ram.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * JUnit builds a new test instance for each test, so this shadow is looked up again every
     * time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) Device.context().getSystemService(Context.ALARM_SERVICE));

    /**
     * Keeps only the windows that contain the pw view, so other windows do not count as lock
     * overlays.
     */
    private List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(Device.context().getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (window.findViewById(R.id.pw) != null)
                overlays.add(window);
        return overlays;
    }

    /**
     * Fires the next scheduled alarm and idles, once per time; if no alarm is scheduled, the null
     * peek makes the fire fail.
     */
    private void tick(int times) {
        for (int i = 0; i < times; i++) {
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            Device.idle();
        }
    }

    /**
     * Digit buttons are looked up by the resource names b0 to b9; at least one overlay must be
     * showing.
     */
    private void type(String digits) {
        View overlay = overlays().get(0);
        for (char digit : digits.toCharArray())
            overlay.findViewById(overlay.getResources().getIdentifier("b" + digit, "id", Device.context().getPackageName())).performClick();
    }

    @Test
    public void protectedAppInFrontAsksForThePin() throws Exception {
        Device.install("com.bank", "Bank", false, true, 1);
        String self = Device.context().getPackageName();
        Device.running(self, 1);
        MainActivity activity = Device.start();
        Device.open(activity, 0);
        ActionBar bar = activity.getActionBar();
        bar.selectTab(bar.getTabAt(2));
        Device.idle();
        ListView installed = (ListView) activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.list);
        installed.getChildAt(1).findViewById(R.id.check).performClick();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Item 7 opens the PIN setup for the checked app, here Bank, and 1234 becomes its PIN.
        activity.onOptionsItemSelected(menu.findItem(7));
        AlertDialog setup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(setup).getView()).setText("1234");
        setup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();

        Intent start = shadowOf(activity).getNextStartedService();
        // The controller is built from the intent the activity started; flags are 0 and the start
        // id is 1.
        ServiceController<ScreenService> service = Robolectric.buildService(ScreenService.class, start).create().startCommand(0, 1);
        tick(1);
        assertEquals(0, overlays().size());
        Device.running(self, 1, "com.bank", 2);
        // Four ticks pass after Bank starts running before one overlay is expected.
        tick(4);
        assertEquals(1, overlays().size());
        type("9");
        // A wrong digit leaves the overlay up; bremove then clears the entry before the right PIN
        // is typed.
        assertEquals(1, overlays().size());
        overlays().get(0).findViewById(R.id.bremove).performClick();
        type("1234");
        assertEquals(0, overlays().size());
        tick(2);
        // Once unlocked, further ticks do not bring the overlay back while Bank keeps running.
        assertEquals(0, overlays().size());

        // leaving for an unprotected app hides it; back goes home
        Device.running(self, 1);
        tick(1);
        Device.running("com.bank", 2);
        tick(1);
        // Returning to Bank after leaving it shows the overlay again.
        assertEquals(1, overlays().size());
        // another protected app keeps one overlay
        Device.context().getSharedPreferences("prefs", 0).edit().putBoolean("com.mailPW_PROTECTED", true).commit();
        Device.running("com.mail", 3);
        tick(1);
        // Moving from one protected app to another still leaves a single overlay rather than
        // stacking a second.
        assertEquals(1, overlays().size());
        Device.running(self, 1);
        tick(1);
        assertEquals(0, overlays().size());
        Device.running("com.bank", 2);
        tick(1);
        overlays().get(0).findViewById(R.id.bback).performClick();
        assertEquals(0, overlays().size());
        // bback closes the overlay and starts a home-category activity.
        assertTrue(shadowOf(Device.context()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // screen off stops the alarm, screen on starts it again
        Device.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Device.idle();
        // The screen-off broadcast leads to the service being started again; that intent is fed to
        // the same controller with start id 2, after which no alarm is left.
        service.withIntent(shadowOf(Device.context()).getNextStartedService()).startCommand(0, 2);
        assertNull(alarms.peekNextScheduledAlarm());
        Device.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Device.idle();
        service.withIntent(shadowOf(Device.context()).getNextStartedService()).startCommand(0, 3);
        // Screen on reschedules the repeating alarm with an interval of 1500 ms.
        assertEquals(1500, alarms.peekNextScheduledAlarm().interval);
    }
}
