/*
 * Holds a mode's text lines together with the tag and name passed to the constructor.
 */
package com.selsanex.kingorootbooster.advanced;

public class ModeInfo {
    String tag;
    String name;
    String[] lines;

    public ModeInfo(String[] lines, String packName, String nameHuman) {
        name = nameHuman;
        this.lines = lines;
        tag = packName;
    }
}
