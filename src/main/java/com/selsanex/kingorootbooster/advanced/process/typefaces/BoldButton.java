/*
 * A Button that sets its typeface to RobotoCondensed-Bold from the app's assets, whichever
 * constructor is used, including inflation from XML.
 */
package com.selsanex.kingorootbooster.advanced.process.typefaces;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class BoldButton extends Button {
    public BoldButton(Context context) {
        super(context);
        applyBoldTypeface();
    }

    public BoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldTypeface();
    }

    public BoldButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldTypeface();
    }

    /**
     * The font is loaded from assets anew on each construction; this class does no caching.
     */
    private void applyBoldTypeface() {
        Typeface boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "RobotoCondensed-Bold.ttf");
        setTypeface(boldTypeface);
    }
}
