/*
 * Process-wide cache of vector drawables keyed by resource id, each built with
 * VectorDrawableCompat on its first request, so every caller asking for an id gets the same
 * Drawable instance.
 */
package com.m800.uikit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.collection.ArrayMap;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.Map;

public class VectorDrawableCache
{
    private static Map<Integer, Drawable> drawableCache = new ArrayMap<>();

    public static Drawable getVectorDrawable(Context context, @DrawableRes int resId)
    {
        // Id 0 yields null and is not stored in the cache.
        if (resId == 0) {
            return null;
        }
        if (!drawableCache.containsKey(resId)) {
            Drawable drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
            drawableCache.put(resId, drawable);
        }
        return drawableCache.get(resId);
    }
}
