// Stand-in for the expandable-row library's item: the two heights a row moves between.
package com.d.a.a;

public interface ExpandableItem {

    int getCollapsedHeight();

    int getExpandedHeight();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
