/*
 * Base drawable that ignores alpha and color filter requests and always reports translucent
 * opacity.
 */
package com.galtaza.demo2.views.customs.toggle;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

public abstract class TransslucentDrawable extends Drawable {

    /**
     * Both setters drop their argument, so subclasses never see a host's alpha or filter.
     */
    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {}

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
