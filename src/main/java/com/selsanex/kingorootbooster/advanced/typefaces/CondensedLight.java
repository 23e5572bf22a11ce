/*
 * A TextView that applies the Roboto-Regular font from the app's assets in each of its
 * constructors, despite its name suggesting a condensed light face.
 */
package com.selsanex.kingorootbooster.advanced.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CondensedLight extends TextView {
    public CondensedLight(Context context) {
        super(context);
        applyCondensedTypeface();
    }

    public CondensedLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCondensedTypeface();
    }

    public CondensedLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCondensedTypeface();
    }

    /**
     * The asset is loaded anew for every view constructed; this class keeps no shared typeface.
     */
    private void applyCondensedTypeface() {
        Typeface plainTypeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
        setTypeface(plainTypeface);
    }
}
