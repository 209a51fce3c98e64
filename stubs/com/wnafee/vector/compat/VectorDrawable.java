// Stand-in for vector-compat's VectorDrawable, which is not served: a drawable resource loaded by the
// platform (which reads vector XML itself) and wrapped.
package com.wnafee.vector.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import androidx.core.content.ContextCompat;

public class VectorDrawable extends DrawableWrapper {
    public VectorDrawable(Drawable drawable) {
        super(drawable);
    }

    public static VectorDrawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return drawable == null ? null : new VectorDrawable(drawable.mutate());
    }
}
