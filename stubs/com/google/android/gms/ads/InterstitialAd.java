// Stand-in for the ads library's full-screen ad. No ad service is reached, so none is ever loaded.
package com.google.android.gms.ads;

public class InterstitialAd {

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
