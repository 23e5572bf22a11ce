/*
 * Robolectric tests for the task manager at navigation entry 0. They install fake apps and running
 * processes through Device, then press the circle button, switch tabs, pull to refresh, run
 * terminal commands and open settings. Results are read from the static adapters and refresh
 * layouts of ProcessListFragment and ProcessListFragment2, from the terminal and circle texts, and
 * from the "prefs" shared preferences. Root access is switched by a static call, and the @After
 * hook switches it off again.
 */
package com.selsanex.kingorootbooster.advanced.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selsanex.kingorootbooster.advanced.Device;
import com.selsanex.kingorootbooster.advanced.MainActivity;
import com.selsanex.supersu.cpu.ram.booster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @After
    public void unroot() {
        // The root flag is set through a static call, so without this reset a test that grants
        // root would leave it granted for the next one.
        com.f.a.a_2.setAccessGiven(false);
    }

    private static MainActivity taskManager() {
        MainActivity activity = Device.start();
        Device.open(activity, 0);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The last number is the size the circle sums in MB: 2 + 3 gives the "5 MB" asserted below.
     * The system app Sys (9) never enters the user-task totals. Device.running pairs each package
     * with a pid.
     */
    private static void installTwoUserTasks() throws Exception {
        Device.install("com.one", "One", false, true, 2);
        Device.install("com.two", "Two", false, true, 3);
        Device.install("com.sys", "Sys", true, true, 9);
        Device.running("com.one", 101, "com.two", 102, "com.sys", 103);
    }

    private static ArrayList<String> names(ArrayList<AppInfo> apps) {
        ArrayList<String> names = new ArrayList<>();
        for (AppInfo app : apps)
            names.add(app.getName());
        return names;
    }

    /**
     * A swipe at x = 100 from y = 10 down to y = 400 over 150 ms, long enough for the refresh
     * layout to treat it as a pull.
     */
    private static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        // the spinner settles in an animation that runs as frames are drawn; the list reloads
        // once its last frame is drawn
        for (int frame = 0; frame < 3; frame++) {
            // Three drawn frames, each followed by idling, let the settle animation finish and the
            // reload run.
            drawFrame(view);
            Device.idle();
        }
    }

    private static void drawFrame(View view) {
        // The attach info's drawing time is moved to the current uptime so that animations timed
        // by drawing see the clock advance; the view must be attached, or mAttachInfo is null and
        // the field access fails.
        ReflectionHelpers.setField(ReflectionHelpers.getField(view, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        // The view draws into a throwaway bitmap of its own size, only to drive its animations.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void boostRunsOnAllUserTasksAndLeavesThemOutOfTheNextList() throws Exception {
        installTwoUserTasks();
        MainActivity activity = taskManager();
        assertEquals("[One, Two]", names(ProcessListFragment2.appAdapter.getItems()).toString());
        // Two user tasks, 2 + 3 = 5 MB; Sys is absent from both the list and the totals.
        assertEquals("Boost\n All 2 user tasks, 5 MB", text(activity, R.id.circleText));

        activity.findViewById(R.id.mainButton).performClick();
        String terminal = text(activity, R.id.terminalText);
        // The terminal text is read right after the click, before idling, so the per-task results
        // are already written at that point.
        assertTrue(terminal.contains("command: boost\n\nOne, result: success\nTwo, result: success\n"));
        assertTrue(terminal.endsWith("Touch screen to continue"));
        // The preference key is package name plus pid ("com.one" + "101"), and it must hold a
        // nonzero long after the boost.
        assertNotEquals(0L, activity.getSharedPreferences("prefs", 0).getLong("com.one101", 0L));
        Device.idle();
        // After idling, the reloaded list leaves out the boosted tasks even though Device still
        // reports them as running.
        assertEquals("100% optimized\nNo user tasks running...", text(activity, R.id.circleText));

        // Tapping the terminal hides it and brings the action bar back.
        activity.findViewById(R.id.terminalLayout).performClick();
        Device.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.terminalLayout).getVisibility());
        assertTrue(activity.getActionBar().isShowing());
    }

    @Test
    public void circleCountsTasksAndPullReloadsThem() throws Exception {
        Device.install("com.one", "One", false, true, 3);
        Device.running("com.one", 101);
        MainActivity activity = taskManager();
        assertFalse(ProcessListFragment2.refreshLayout.isRefreshing());
        // One task gives the singular wording, and its 3 MB is the whole total.
        assertEquals("Boost\n 1 user task, 3 MB", text(activity, R.id.circleText));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout2).getVisibility());

        for (int i = 2; i <= 5; i++)
            Device.install("com.app" + i, "App" + i, false, true, 1);
        // Four more one-MB apps start running, but the list only shows them after the
        // pull-to-refresh on tab 1.
        Device.running("com.one", 101, "com.app2", 102, "com.app3", 103, "com.app4", 104, "com.app5", 105);
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        Device.idle();
        pullDown(ProcessListFragment2.refreshLayout);
        Device.idle();
        assertEquals(5, ProcessListFragment2.appAdapter.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout3).getVisibility());
        // After the reload, progress_layout3 becomes visible showing "+3".
        assertEquals("+3", text(activity, R.id.progres_text3));

        activity.findViewById(R.id.btnKill).performClick();
        // btnKill changes the circle's verb to Kill and covers all five tasks: 3 + 4 × 1 = 7 MB.
        assertEquals("Kill\n All 5 user tasks, 7 MB", text(activity, R.id.circleText));
        assertEquals("", text(activity, R.id.text3title));
        activity.findViewById(R.id.btnBoost).performClick();
        // text3title is empty under Kill and shows the changes string under Boost.
        assertEquals(activity.getString(R.string.changes), text(activity, R.id.text3title));
    }

    @Test
    public void confirmSaysLoadingOrThatNoTaskRuns() throws Exception {
        Device.install("com.sys", "Sys", true, true, 9);
        Device.running("com.sys", 103);
        MainActivity activity = Device.start();
        ((ListView) activity.findViewById(R.id.navList)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.mainButton).performClick();
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        Device.idle();
        activity.findViewById(R.id.mainButton).performClick();
        // Once loaded, only the system app is running, which leaves no user task to act on.
        assertEquals("No user tasks running...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hibernateNeedsProThenStopsTheTasks() throws Exception {
        installTwoUserTasks();
        MainActivity activity = taskManager();
        activity.findViewById(R.id.btnHiber).performClick();
        // Hibernate without the "pro" purchase opens the unlock dialog; btn_n dismisses it.
        activity.findViewById(R.id.mainButton).performClick();
        AlertDialog unlock = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.unlock_pro), ((TextView) unlock.findViewById(me.drakeet.materialdialog.R.id.message)).getText());
        unlock.findViewById(me.drakeet.materialdialog.R.id.btn_n).performClick();

        // deliverPurchase calls the billing handler's onProductPurchased directly, which unlocks
        // hibernate for the next press.
        MainActivity.billingProcessor.deliverPurchase("pro");
        Device.running("com.one", 101);
        activity.findViewById(R.id.mainButton).performClick();
        Device.idle();
        assertTrue(text(activity, R.id.terminalText).contains("command: hibernate\n\nOne, result: failed\nTwo, result: success\n"));
    }

    @Test
    public void installedAppsAreSortedUnderTheirDividers() throws Exception {
        Device.install("com.small", "Small", false, true, 1);
        Device.install("com.big", "Big", false, true, 5);
        Device.install("com.sys", "Sys", true, true, 2);
        Device.install("com.off", "Off", false, false, 1);
        Device.install("com.locked", "Locked", false, true, 1);
        Device.context().getSharedPreferences("prefs", 0).edit().putBoolean("com.lockedPW_PROTECTED", true).commit();
        MainActivity activity = taskManager();
        assertEquals("[my_dividerINSTALLED APPS, Big, Small, my_dividerSYSTEM APPS, Sys]",
                names(ProcessListFragment.processAdapter.getItems()).toString().replaceAll(", [^,\\]]*booster[^,\\]]*", ""));
        ListView locked = (ListView) activity.findViewById(R.id.lockedList);
        // Disabled apps and apps whose "<package>PW_PROTECTED" flag is set go to the locked list
        // rather than the installed one.
        assertEquals("[my_dividerDISABLED APPS, Off, my_dividerPROTECTED APPS, Locked]",
                names(((AppListAdapter) locked.getAdapter()).getItems()).toString());
        // Opening the task manager also starts ScreenService; the regex keeps only the last part
        // of the class name.
        assertEquals("ScreenService", shadowOf(activity).getNextStartedService().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void commandsRunOnTheCheckedRowsOfTheShownList() throws Exception {
        installTwoUserTasks();
        MainActivity activity = taskManager();
        ActionBar bar = activity.getActionBar();
        bar.selectTab(bar.getTabAt(2));
        Device.idle();
        assertFalse(ProcessListFragment.refreshLayout.isRefreshing());
        ListView installed = (ListView) activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.list);
        // Row 0 of the installed tab is a divider and has no checkbox.
        assertEquals("INSTALLED APPS", ((TextView) installed.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, installed.getChildAt(0).findViewById(R.id.check).getVisibility());
        // Row 1 is Two, the larger of the two user apps, as the terminal lines below confirm.
        installed.getChildAt(1).findViewById(R.id.check).performClick();
        assertTrue(ProcessListFragment.processAdapter.getItems().get(1).isChecked());

        com.f.a.a_2.setAccessGiven(true);
        // runCommand acts on the checked rows of the list shown; here code 4 is reported as
        // uninstall.
        ProcessTerminal.runCommand(activity, 4, null);
        Device.idle();
        assertTrue(text(activity, R.id.terminalText).contains("command: uninstall\n\nTwo, result: failed\n"));
        // the reload has unchecked the rows
        installed.getChildAt(1).findViewById(R.id.check).performClick();
        ProcessTerminal.runCommand(activity, 5, null);
        Device.idle();
        // With root, code 5 is reported as clear; without root, the same code is reported as
        // restart further down.
        assertTrue(text(activity, R.id.terminalText).contains("command: clear\n\nTwo, result: success\n"));
        // nothing checked: nothing runs, and the terminal can be closed
        ProcessTerminal.runCommand(activity, 6, null);
        // With nothing checked, the terminal shows an empty result block between the header and
        // the footer.
        assertTrue(text(activity, R.id.terminalText).endsWith("command: disable\n\n\nTouch screen to continue"));

        com.f.a.a_2.setAccessGiven(false);
        installed.getChildAt(1).findViewById(R.id.check).performClick();
        ProcessTerminal.runCommand(activity, 5, null);
        Device.idle();
        assertTrue(text(activity, R.id.terminalText).contains("command: restart\n\nTwo, result: failed\n"));
        // without root, uninstall runs nothing and says so
        ProcessTerminal.runCommand(activity, 4, null);
        assertTrue(text(activity, R.id.terminalText).endsWith("command: uninstall\n\nTwo, result: failed\n\nTouch screen to continue"));
        ProcessTerminal.runCommand(activity, 7, null);
        // Code 7 marks the checked app as protected through its PW_PROTECTED preference.
        assertTrue(activity.getSharedPreferences("prefs", 0).getBoolean("com.twoPW_PROTECTED", false));
    }

    @Test
    public void settingsPanelSlidesAndSetsThePin() {
        MainActivity activity = taskManager();
        View settings = activity.findViewById(R.id.settingsLayout);
        activity.findViewById(R.id.settingsButton).performClick();
        assertEquals(View.VISIBLE, settings.getVisibility());
        activity.findViewById(R.id.setPassword).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("2580");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        // The PIN is stored as a plain String under myPassword.
        assertEquals("2580", activity.getSharedPreferences("prefs", 0).getString("myPassword", ""));

        activity.findViewById(R.id.settingsBack).performClick();
        // The panel is still visible right after the back click and only gone after idling, so
        // hiding it is deferred to the looper.
        assertEquals(View.VISIBLE, settings.getVisibility());
        Device.idle();
        assertEquals(View.GONE, settings.getVisibility());
        // Leaving the settings panel leaves protectMode off.
        assertFalse(MainActivity.protectMode);
    }
}
