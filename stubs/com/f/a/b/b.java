// Stand-in for the root tools' command, under the names the app's files use: an id, the lines to
// run, and the callbacks a shell calls as the command runs.
package com.f.a.b;

public class b {

    final int id;
    final String[] commands;

    public b(int id, String... commands) {
        this.id = id;
        this.commands = commands;
    }

    /** The command finished with this exit code. */
    public void a(int id, int exitCode) {
    }

    /** A line of output. */
    public void a(int id, String line) {
    }

    /** The command was terminated. */
    public void b(int id, String reason) {
    }
}
