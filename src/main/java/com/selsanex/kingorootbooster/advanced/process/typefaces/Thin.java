/*
 * A TextView that sets its typeface to Roboto-Thin from the app's assets in every constructor,
 * covering both code and XML inflation.
 */
package com.selsanex.kingorootbooster.advanced.process.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Thin extends TextView {
    public Thin(Context context) {
        super(context);
        applyThinTypeface();
    }

    public Thin(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThinTypeface();
    }

    public Thin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyThinTypeface();
    }

    /**
     * The font file is loaded from assets each time a view is constructed.
     */
    private void applyThinTypeface() {
        Typeface plainTypeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Thin.ttf");
        setTypeface(plainTypeface);
    }
}
