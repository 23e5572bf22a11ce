// Stand-in for the ads library's listener, under the name the app's files use.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** An ad has loaded. */
    public void a() {
    }
}
