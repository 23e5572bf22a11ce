// Stand-in for the ads library's ad request and its builder, under the names the app's files use.
package com.google.android.gms.ads;

public class c_2 {

    public static class a_2 {

        /** Builds the request. */
        public c_2 a() {
            return new c_2();
        }
    }
}
