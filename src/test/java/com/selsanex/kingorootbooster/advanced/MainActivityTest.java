/*
 * Robolectric tests of MainActivity's navigation. Entries open their screens and back returns to
 * the list. The task manager keeps three fragments behind tabs, with protectMode following the
 * third tab and the commands in its menu. A paid mode stays locked until a purchase is delivered,
 * after which both the mode screen and the widget offer it.
 */
package com.selsanex.kingorootbooster.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.selsanex.kingorootbooster.advanced.process.ProcessListFragment;
import com.selsanex.kingorootbooster.advanced.process.ProcessListFragment2;
import com.selsanex.supersu.cpu.ram.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Used where the screen has a single fragment, so the result is that fragment.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void entriesShowTheirScreensAndBackReturnsToTheList() {
        // The launcher must start MainActivity, as Device.start assumes.
        assertEquals(MainActivity.class.getName(), Device.context().getPackageManager()
                .getLaunchIntentForPackage(Device.context().getPackageName()).getComponent().getClassName());
        MainActivity activity = Device.start();
        View navList = activity.findViewById(R.id.navList);
        // Ten entries, three fixed ones and seven modes, matching the ten rows of
        // DrawerIconAnimator's LEVELS.
        assertEquals(10, ((android.widget.ListView) navList).getAdapter().getCount());

        Device.open(activity, 5);
        assertEquals(View.GONE, navList.getVisibility());
        assertTrue(shown(activity) instanceof MainFragment);
        assertEquals(5, MainActivity.selectedPosition);
        // Entry 5 is the stability mode, so its name becomes the action bar title.
        assertEquals("Stability", activity.getActionBar().getTitle());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, navList.getVisibility());
        Device.open(activity, MainActivity.TUTORIAL);
        assertTrue(shown(activity) instanceof TutorialFragment);
        activity.onBackPressed();
        Device.open(activity, MainActivity.ABOUT);
        assertTrue(shown(activity) instanceof AboutFragment);
        // Only the about screen's fragment remains, so showScreen removed the earlier screens'
        // fragments.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void taskManagerHoldsItsThreeScreensBehindTabs() {
        MainActivity activity = Device.start();
        Device.open(activity, MainActivity.TASK_MANAGER);
        ActionBar bar = activity.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        Fragment installed = activity.getSupportFragmentManager().getFragments().get(2);
        assertTrue(installed instanceof ProcessListFragment);
        // Adding the first tab selects it, so the third fragment starts hidden and protect mode
        // off.
        assertTrue(installed.isHidden());
        assertFalse(MainActivity.protectMode);

        bar.selectTab(bar.getTabAt(2));
        // Runs the tab's show and hide transaction now, since onTabSelected only commits it.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(installed.isHidden());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1).isHidden());
        assertTrue(MainActivity.protectMode);
        bar.selectTab(bar.getTabAt(1));
        assertFalse(MainActivity.protectMode);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof ProcessListFragment2);

        // the commands on the checked apps, in the options menu of this screen only
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Ids start at FIRST_COMMAND, so 3 is the first command and 7 the fifth.
        assertEquals("Kill", menu.findItem(3).getTitle());
        assertEquals("Protect", menu.findItem(7).getTitle());
        activity.onOptionsItemSelected(menu.findItem(3));
        // A command is expected to show terminalLayout and hide the action bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.terminalLayout).getVisibility());
        assertFalse(activity.getActionBar().isShowing());
    }

    @Test
    public void onlyADeliveredPurchaseUnlocksAPaidMode() throws Exception {
        MainActivity activity = Device.start();
        Device.open(activity, 7);
        Button activate = (Button) activity.findViewById(R.id.activate);
        assertEquals(activity.getString(R.string.unlock_mode), activate.getText());

        // billing is there, but the purchase is never paid
        Device.install("com.android.vending", "Store", true, true, 1);
        activate.performClick();
        Device.idle();
        // No dialog and no "speed" flag: starting the purchase alone unlocks nothing.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.getSharedPreferences("prefs", 0).getBoolean("speed", false));

        MainActivity.billingProcessor.deliverPurchase("advancespeed");
        Device.idle();
        // The mode screen is rebuilt after the delivery, so the activate button is looked up again
        // instead of reusing the old reference.
        activate = (Button) activity.findViewById(R.id.activate);
        assertEquals(activity.getString(R.string.activate), activate.getText());
        activate.performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // the widget's speed button now starts the advanced speed mode
        new ModeWidgetProvider().onReceive(activity, new android.content.Intent(ModeWidgetProvider.speedAction));
        // The widget's speed action starts an activity carrying "7", the advanced speed entry, as
        // the string extra that TransparentActivity parses.
        assertEquals("7", shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("mode"));
    }
}
