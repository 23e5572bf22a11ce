/*
 * Robolectric tests for the mode screens, the home-screen widget and the about screen. Most tests
 * start MainActivity through Device, open a navigation entry by number and then assert on the
 * ListItem models behind the list, on dialogs, toasts and started intents. Device.idle runs the
 * main looper so that posted work and animations finish before the checks. Where control moves to
 * another screen, the test takes the intent that was started from the shadow and builds that
 * activity itself with Robolectric.buildActivity.
 */
package com.selsanex.kingorootbooster.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selsanex.supersu.cpu.ram.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModeScreensTest {

    /**
     * Reads the model object from the adapter rather than the drawn row, so expansion, arrow
     * drawable and heights are checked on ListItem state; the cast fails if the adapter holds any
     * other type.
     */
    private static ListItem row(MainActivity activity, int position) {
        return (ListItem) ((ListView) activity.findViewById(R.id.list)).getAdapter().getItem(position);
    }

    @Test
    public void modeRowsExpandAndCollapseOnTap() {
        MainActivity activity = Device.start();
        // Navigation entry 3 yields a three-row list, as the next assertion requires.
        Device.open(activity, 3);
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(activity, 0).getText().toString().startsWith("CPU\n"));
        // The expected collapsed height is 40dp passed through the app's own dpToPx, so the check
        // holds at whatever density the test runs at.
        assertEquals(MainFragment.dpToPx(40, activity), row(activity, 0).getCollapsedHeight());

        View first = list.getChildAt(0);
        // The tap goes through the list's item-click path; Device.idle then lets the height
        // animator reach its end value before the state and layout are checked.
        list.performItemClick(first, 0, 0);
        Device.idle();
        assertTrue(row(activity, 0).isExpanded());
        assertEquals(R.drawable.up, row(activity, 0).getDrawable());
        // Once the animation ends, the row's layout height must equal the model's expanded height.
        assertEquals(row(activity, 0).getExpandedHeight(), list.getChildAt(0).getLayoutParams().height);
        // The child is fetched again instead of reusing first, because the end of the expand step
        // notifies the adapter.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Device.idle();
        assertFalse(row(activity, 0).isExpanded());
        assertEquals(R.drawable.down, row(activity, 0).getDrawable());
        assertEquals(row(activity, 0).getCollapsedHeight(), list.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void onlyAWarningAfterTheLineStartIsRed() {
        MainActivity activity = Device.start();
        Device.open(activity, 3);
        Spanned warning = row(activity, 2).getText();
        ForegroundColorSpan[] red = warning.getSpans(0, warning.length(), ForegroundColorSpan.class);
        // Exactly one colour span may exist, and it must begin where "Warning" first appears; text
        // before it on the line stays uncoloured.
        assertEquals(1, red.length);
        assertEquals(warning.toString().indexOf("Warning"), warning.getSpanStart(red[0]));
        Spanned plain = row(activity, 0).getText();
        // Row 0 carries no warning, so it has no colour span at all.
        assertEquals(0, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void activatingAModeStoresItAndTheWidgetShowsIt() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.context()));
        // The widget is created before the activity so that its label bitmap's width can be
        // recorded as the default state.
        int widget = widgets.createWidget(ModeWidgetProvider.class, R.layout.widget);
        ImageView label = (ImageView) widgets.getViewFor(widget).findViewById(R.id.currMode);
        // The label is an image, so a mode change is detected by a different bitmap width rather
        // than by text.
        int defaultWidth = ((BitmapDrawable) label.getDrawable()).getBitmap().getWidth();

        MainActivity activity = Device.start();
        Device.open(activity, 6);
        activity.findViewById(R.id.activate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // btn_p is the material dialog's positive button; confirming closes the dialog and starts
        // MovieScreen.
        dialog.findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        assertFalse(dialog.isShowing());
        Intent movie = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieScreen.class.getName(), movie.getComponent().getClassName());

        MovieScreen screen = Robolectric.buildActivity(MovieScreen.class, movie).setup().get();
        // The getInt default of 4 differs from the expected 6, so the assertion fails if no mode
        // was stored.
        assertEquals(6, activity.getSharedPreferences("prefs", 0).getInt("active", 4));
        label = (ImageView) widgets.getViewFor(widget).findViewById(R.id.currMode);
        assertNotEquals(defaultWidth, ((BitmapDrawable) label.getDrawable()).getBitmap().getWidth());
        // The movie screen's own list shows two rows.
        assertEquals(2, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void widgetButtonActivatesItsMode() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.context()));
        int widget = widgets.createWidget(ModeWidgetProvider.class, R.layout.widget);
        // The battery view's click is wired to an intent that idling delivers; the mode travels as
        // the String "4", not as an int.
        widgets.getViewFor(widget).findViewById(R.id.battery).performClick();
        Device.idle();
        Intent started = shadowOf(Device.context()).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4", started.getStringExtra("mode"));

        TransparentActivity transparent = Robolectric.buildActivity(TransparentActivity.class, started).setup().get();
        // TransparentActivity finishes during setup after starting MovieScreen; building
        // MovieScreen from that intent leads to mode 4 being stored.
        assertTrue(transparent.isFinishing());
        Robolectric.buildActivity(MovieScreen.class, shadowOf(transparent).getNextStartedActivity()).setup();
        // A default of -1 makes a missing value fail instead of matching.
        assertEquals(4, Device.context().getSharedPreferences("prefs", 0).getInt("active", -1));
    }

    @Test
    public void lockedModeAsksBillingOrSaysItIsUnavailable() {
        MainActivity activity = Device.start();
        Device.open(activity, 9);
        activity.findViewById(R.id.activate).performClick();
        // No store package is installed here, so BillingProcessor.d reports purchases as
        // unavailable; the toast appears and no dialog is built.
        assertEquals("Try it later or update Google Play Services", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // colours: 3 and 7 blue, 4 and 8 green, the others purple-red
        assertEquals(activity.getResources().getColor(R.color.purple_red),
                ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.activate).getBackground()).getColor());
    }

    @Test
    public void tutorialDividerRowsKeepOneHeightAndNoArrow() {
        MainActivity activity = Device.start();
        Device.open(activity, MainActivity.TUTORIAL);
        ListView list = (ListView) activity.findViewById(R.id.list);
        ListItem divider = row(activity, 0);
        assertTrue(divider.getText().toString().startsWith("divider"));
        // A divider row has equal collapsed and expanded heights, so a tap cannot change its size.
        assertEquals(divider.getCollapsedHeight(), divider.getExpandedHeight());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.arrow).getVisibility());
        // The model text starts with "divider", while the row's TextView shows "Modes".
        assertEquals("Modes", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Row 1 is an ordinary tutorial row, so its two heights differ.
        assertNotEquals(row(activity, 1).getCollapsedHeight(), row(activity, 1).getExpandedHeight());
    }

    @Test
    public void modeScreenWithoutTextsStaysEmpty() {
        MainActivity activity = Device.start();
        // The static selectedPosition is set by hand and a new MainFragment is added directly,
        // without going through Device.open; commitNow attaches it synchronously.
        MainActivity.selectedPosition = MainActivity.ABOUT;
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, new MainFragment()).commitNow();
        Device.idle();
        // The ABOUT position has no texts for the list, so the adapter stays empty.
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aboutMailsSupportAndRatesInTheStoreOrOnTheWeb() {
        MainActivity activity = Device.start();
        Device.open(activity, MainActivity.ABOUT);
        // button2 wraps a SENDTO mailto intent in a chooser, so the mail intent is read from the
        // chooser's EXTRA_INTENT.
        activity.findViewById(R.id.button2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        activity.findViewById(R.id.button3).performClick();
        // With no activity checking, the first rate click simply records the market-scheme intent.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // no store app: the web page
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())), new ResolveInfo());
        // With activity checking on, starting an intent that no registered activity resolves
        // throws. Only the http store page is registered, so the market intent fails and the click
        // ends on the http one.
        shadowOf(Device.context()).checkActivities(true);
        activity.findViewById(R.id.button3).performClick();
        assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }
}
