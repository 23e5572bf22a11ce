/*
 * Stores MainActivity.selectedPosition as "active" before anything is shown and refreshes the
 * widgets. It then lists two terminal-style lines naming the mode and closes itself two seconds
 * later.
 */
package com.selsanex.kingorootbooster.advanced;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.selsanex.supersu.cpu.ram.booster.R;

import java.util.ArrayList;

/**
 * Applies the mode at MainActivity.selectedPosition: stores it as "active", which the widget
 * shows, and plays its lines in the terminal font for a moment.
 */
public class MovieScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_screen);
        // commit finishes the write before updateAll refreshes the widgets on the next line.
        getSharedPreferences("prefs", MODE_PRIVATE).edit().putInt("active", MainActivity.selectedPosition).commit();
        ModeWidgetProvider.updateAll(this);

        String mode = getResources().getStringArray(R.array.navigation_drawer_items_array)[MainActivity.selectedPosition];
        ArrayList<String> lines = new ArrayList<String>();
        lines.add("> activate " + mode);
        lines.add("> " + mode + " mode is active");
        ((ListView) findViewById(R.id.list)).setAdapter(new FontListAdapter(this, R.layout.font_item, lines));
        // The Handler posts to the main looper, so finish runs on the UI thread 2000 ms after
        // creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
