// Stand-in for the root tools' "root denied" exception, under the name the app's files use.
package com.f.a.a;

public class a_2 extends Exception {

    public a_2() {
        super("Root access denied");
    }
}
