/*
 * Builds the activity the manifest names as launcher, resolved at runtime from the package
 * manager's launch intent and loaded by reflection. With -Dentry set it first clicks that
 * navigation entry. It then lets the main looper run and renders the window's decor view into a
 * PNG under native graphics.
 */
package com.selsanex.kingorootbooster.advanced;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity and saves its screen as target/screen.png.
 * With -Dentry=N it first picks navigation entry N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void startsFromLauncherAndSavesScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the launcher class is not an Activity; a missing launch intent
        // fails here as a NullPointerException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        String entry = System.getProperty("entry");
        if (entry != null) {
            ListView navList = (ListView) activity.findViewById(com.selsanex.supersu.cpu.ram.booster.R.id.navList);
            // The clicked view is passed as null; a non-numeric entry throws
            // NumberFormatException.
            navList.performItemClick(null, Integer.parseInt(entry), 0);
        }
        // Three seconds of looper time let posted work and animations settle before the screen is
        // drawn.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's measured size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // compress returns false when writing fails, and the assertion turns that into a test
            // failure; PNG is lossless, so the quality of 100 has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
    }
}
