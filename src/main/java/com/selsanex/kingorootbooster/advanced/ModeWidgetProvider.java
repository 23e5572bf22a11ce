/*
 * Drives a home-screen widget that shows the active mode as a large label above three buttons for
 * the speed, battery and stability modes. Each button's PendingIntent broadcasts an action string
 * back to this provider. onReceive maps that action to a mode index, taking the higher index when
 * the matching unlock flag in "prefs" is true, and starts TransparentActivity with it. Labels are
 * drawn into bitmaps with asset fonts and set as images in RemoteViews. onUpdate and updateAll
 * redraw from "prefs", and the fields hold only values read during the current call.
 */
package com.selsanex.kingorootbooster.advanced;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.selsanex.supersu.cpu.ram.booster.R;

public class ModeWidgetProvider extends AppWidgetProvider {
    public static String stabilityAction = "StabilityAction";
    public static String batteryAction = "BatteryAction";
    public static String speedAction = "SpeedAction";
    private SharedPreferences prefs;
    private Boolean batteryOn;
    private Boolean speedOn;
    private Boolean stabilityOn;
    private String[] modeNames;

    /**
     * applyDimension multiplies by the density and the cast truncates, so 15 dp at density 1.5
     * gives 22.5, returned as 22.
     */
    private int dpToPx(Context context, float dp) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
        return pixels;
    }

    /**
     * Draws the label with its baseline at sizepx, an inset of sizepx/9 on each side and a height
     * of sizepx/0.75, which leaves a quarter of the height below the baseline. For 15 dp at
     * density 2, sizepx is 30, the inset 3, the height 40 and the width the text width plus 6. The
     * font is loaded from assets on every call.
     */
    private Bitmap renderLabel(Context context, String label, int color, float textsize, Boolean thin) {
        int sizepx = dpToPx(context, textsize);
        int inset = sizepx / 9;
        Paint pt = new Paint();
        Typeface typeface = thin ? Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf")
                : Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");
        pt.setAntiAlias(true);
        pt.setTypeface(typeface);
        pt.setColor(color);
        pt.setTextSize(sizepx);
        int width = (int) (pt.measureText(label) + inset * 2);
        int height = (int) (sizepx / .75);
        Bitmap bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bit);
        canvas.drawText(label, inset, sizepx, pt);
        return bit;
    }

    /**
     * Starts TransparentActivity by explicit class name, with the mode index as a string extra.
     * NEW_TASK is needed because the receiver's context is not an Activity, and CLEAR_TASK clears
     * any task the activity already has.
     */
    private void launchMode(Context context, String pos) {
        Intent intent = new Intent();
        intent.setClassName("com.selsanex.kingorootbooster.advanced", "com.selsanex.kingorootbooster.advanced.TransparentActivity");
        intent.putExtra("mode", pos);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Targets this provider class with the given action. Intents that differ in action give
     * distinct PendingIntents even though all use request code 0, so the three buttons do not
     * share one intent.
     */
    protected PendingIntent buildActionIntent(Context context, String action) {
        Intent intent = new Intent(context, this.getClass());
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /** Shows the current "prefs" in every placed widget. */
    public static void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A fresh instance is enough because onUpdate rewrites every field from "prefs" before
        // reading it.
        new ModeWidgetProvider().onUpdate(context, manager,
                manager.getAppWidgetIds(new ComponentName(context, ModeWidgetProvider.class)));
    }

    // Enter relevant functionality for when the first widget is created
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget);
        modeNames = context.getResources().getStringArray(R.array.navigation_drawer_items_array);
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // "active" defaults to 4 and is used directly as an index into
        // navigation_drawer_items_array, so a stored value must lie inside that array.
        int active = prefs.getInt("active", 4);
        rm.setImageViewBitmap(R.id.currMode, renderLabel(context, modeNames[active], Color.WHITE, 40, true));
        speedOn = prefs.getBoolean("speed", false);
        batteryOn = prefs.getBoolean("battery", false);
        stabilityOn = prefs.getBoolean("stability", false);
        int pos = 3;
        if (speedOn)
            pos = 7;
        rm.setImageViewBitmap(R.id.text1, renderLabel(context, modeNames[pos], Color.parseColor("#A0000000"), 15, false));
        pos = 4;
        if (batteryOn)
            pos = 8;
        rm.setImageViewBitmap(R.id.text2, renderLabel(context, modeNames[pos], Color.parseColor("#A0000000"), 15, false));
        pos = 5;
        if (stabilityOn)
            pos = 9;
        rm.setImageViewBitmap(R.id.text3, renderLabel(context, modeNames[pos], Color.parseColor("#A0000000"), 15, false));
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // super.onReceive runs first so the standard widget broadcasts still reach onUpdate and
        // onEnabled; the button actions are handled below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        speedOn = prefs.getBoolean("speed", false);
        batteryOn = prefs.getBoolean("battery", false);
        stabilityOn = prefs.getBoolean("stability", false);

        // The index sent matches the label onUpdate draws on the same button: 7, 9 or 8 when the
        // mode is unlocked, otherwise 3, 5 or 4.
        if (action.equals(speedAction)) {
            if (speedOn)
                launchMode(context, "7");
            else
                launchMode(context, "3");
        } else if (action.equals(stabilityAction)) {
            if (stabilityOn)
                launchMode(context, "9");
            else
                launchMode(context, "5");
        } else if (action.equals(batteryAction)) {
            if (batteryOn)
                launchMode(context, "8");
            else
                launchMode(context, "4");
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Each placed widget gets a fresh RemoteViews with all three click intents and all four
        // labels before updateAppWidget, since that call replaces the widget's whole view.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget);
            rm.setOnClickPendingIntent(R.id.speed, buildActionIntent(context, speedAction));
            rm.setOnClickPendingIntent(R.id.battery, buildActionIntent(context, batteryAction));
            rm.setOnClickPendingIntent(R.id.stability, buildActionIntent(context, stabilityAction));
            modeNames = context.getResources().getStringArray(R.array.navigation_drawer_items_array);
            prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            int active = prefs.getInt("active", 4);
            rm.setImageViewBitmap(R.id.currMode, renderLabel(context, modeNames[active], Color.WHITE, 40, true));
            speedOn = prefs.getBoolean("speed", false);
            batteryOn = prefs.getBoolean("battery", false);
            stabilityOn = prefs.getBoolean("stability", false);
            // For example, with "speed" true and the other flags false, the three small labels
            // show modeNames[7], modeNames[4] and modeNames[5].
            int pos = 3;
            if (speedOn)
                pos = 7;
            rm.setImageViewBitmap(R.id.text1, renderLabel(context, modeNames[pos], Color.parseColor("#A0000000"), 15, false));
            pos = 4;
            if (batteryOn)
                pos = 8;
            rm.setImageViewBitmap(R.id.text2, renderLabel(context, modeNames[pos], Color.parseColor("#A0000000"), 15, false));
            pos = 5;
            if (stabilityOn)
                pos = 9;
            rm.setImageViewBitmap(R.id.text3, renderLabel(context, modeNames[pos], Color.parseColor("#A0000000"), 15, false));
            appWidgetManager.updateAppWidget(appWidgetId, rm);
        }
    }
}
