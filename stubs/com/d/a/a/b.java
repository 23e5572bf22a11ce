// Stand-in for the expandable-row library's callback, under the name the app's files use.
package com.d.a.a;

public interface b {

    /** The row at this position has finished expanding or collapsing. */
    void a(int position);
}
