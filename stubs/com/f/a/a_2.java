// Stand-in for the root tools, under the names the app's files use. The device is not rooted
// unless a test's own call to setAccessGiven says so.
package com.f.a;

import com.f.a.b.Shell;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class a_2 {

    private static boolean accessGiven = false;

    public static void setAccessGiven(boolean given) {
        accessGiven = given;
    }

    /** Whether root access is given. */
    public static boolean b() {
        return accessGiven;
    }

    /** The shell, as root when asked; root is refused unless access is given. */
    public static Shell b(boolean root) throws IOException, TimeoutException, com.f.a.a.a_2 {
        if (root && !accessGiven)
            throw new com.f.a.a.a_2();
        return new Shell();
    }
}
