package com.tuya.smart.android.demo.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ViewUtils {

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Puts the drawable at the start of the text, at its own size, keeping the other sides.
     */
    public static void setTextViewDrawableLeft(Context context, TextView textView, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        Drawable[] current = textView.getCompoundDrawables();
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, current[1], current[2], current[3]);
    }
}
