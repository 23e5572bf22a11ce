// Stand-in for the root tools' shell. Root is the device's, which is not rebuilt here: the
// stand-in runs nothing and reports each command as finished with exit code 0, on the main thread.
package com.f.a.b;

import android.os.Handler;
import android.os.Looper;

public class Shell {

    /** Runs the command. */
    public void a(final b command) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                command.a(command.id, 0);
            }
        });
    }
}
