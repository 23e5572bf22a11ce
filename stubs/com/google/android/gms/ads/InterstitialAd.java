// Stand-in for the ads library's full-screen ad. No ad service is reached, so none is ever loaded.
package com.google.android.gms.ads;

public class InterstitialAd {

    /** Whether an ad is loaded and ready to show. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad. */
    public void b() {
    }
}
