/*
 * Draws one of two bitmaps centered in its bounds, chosen by an active flag, each through its own
 * lazily built paint. The active bitmap is tinted with the given color when that color is nonzero,
 * and the inactive one is always tinted with a fixed color. Bounds changes precompute both draw
 * offsets, and setActive triggers a redraw.
 */
package com.galtaza.demo2.views.customs.toggle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class StateDrawable extends TransslucentDrawable {

    private final int color;
    private final Bitmap activeBitmap;
    private final Bitmap inactiveBitmap;
    private Paint activePaint;
    private Paint inactivePaint;
    private boolean active = true;
    private float[] activeOffset = new float[]{0.0f, 0.0f};
    private float[] inactiveOffset = new float[]{0.0f, 0.0f};


    public StateDrawable(Context context, int iconRes, int color) {
        this(context, iconRes, iconRes, color);
    }

    public StateDrawable(Context context, int activeRes, int inactiveRes, int color) {
        // Both resources must resolve to a BitmapDrawable, or the cast throws ClassCastException.
        this(context, ((BitmapDrawable) context.getResources().getDrawable(activeRes)).getBitmap(),
                ((BitmapDrawable) context.getResources().getDrawable(inactiveRes)).getBitmap(),
                color);
    }

    public StateDrawable(Context context, Bitmap activeBitmap, Bitmap inactiveBitmap, int color) {
        this.activeBitmap = activeBitmap;
        this.color = color;
        this.inactiveBitmap = inactiveBitmap;
    }

    /**
     * Each paint is created once, on the first draw in that state; SRC_IN keeps the bitmap's alpha
     * and replaces its colors with the filter color.
     */
    private void initPaint(boolean actived) {
        if (actived) {
            if (activePaint == null) {
                activePaint = new Paint();
                if (color != 0)
                    activePaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        } else {
            if (inactivePaint == null) {
                inactivePaint = new Paint();
                inactivePaint.setColorFilter(new PorterDuffColorFilter(0xffb1c1c9, PorterDuff.Mode.SRC_IN));
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        initPaint(active);
        if (active) {
            canvas.drawBitmap(activeBitmap, activeOffset[0], activeOffset[1], activePaint);
        } else {
            canvas.drawBitmap(inactiveBitmap, inactiveOffset[0], inactiveOffset[1], inactivePaint);
        }
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Centers each bitmap: for bounds (10,20,110,80) and a 40x20 bitmap the offset is (10+30,
        // 20+20) = (40, 40). The shift floors odd or negative gaps, so a bitmap wider than the
        // bounds starts left of bounds.left.
        activeOffset[0] = bounds.left + ((bounds.width() - activeBitmap.getWidth()) >> 1);
        activeOffset[1] = bounds.top + ((bounds.height() - activeBitmap.getHeight()) >> 1);
        inactiveOffset[0] = bounds.left + ((bounds.width() - inactiveBitmap.getWidth()) >> 1);
        inactiveOffset[1] = bounds.top + ((bounds.height() - inactiveBitmap.getHeight()) >> 1);
    }

    public void setActive(boolean active) {
        // Skipping an unchanged state avoids a redundant invalidation.
        if (this.active == active)
            return;
        this.active = active;
        invalidateSelf();
    }


    /**
     * Returns this for chaining; the rounded subclass overrides it.
     */
    public StateDrawable deActiveStroke() {
        return this;
    }
}
