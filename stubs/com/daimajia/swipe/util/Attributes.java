// Stand-in for com.daimajia.swipe.util.Attributes (daimajia AndroidSwipeLayout, not served).
package com.daimajia.swipe.util;

public class Attributes {
    /** Single: opening a row closes the others. Multiple: rows open independently. */
    public enum Mode { Single, Multiple }
}
