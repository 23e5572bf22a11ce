package com.selsanex.kingorootbooster.advanced;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by the widget's buttons with the mode's number as the string extra "mode": activates
 * that mode without showing a screen of its own.
 */
public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.selectedPosition = Integer.parseInt(getIntent().getStringExtra("mode"));
        Intent intent = new Intent(this, MovieScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
