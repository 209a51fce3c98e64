package com.galtaza.demo2.intro.support;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size helpers for the intro screens and the views that share their measures.
 */
public class IntroUtils {

    /** Pixels for a size in dp on this screen, rounded to the nearest pixel. */
    public static int convertDpToPixel(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
