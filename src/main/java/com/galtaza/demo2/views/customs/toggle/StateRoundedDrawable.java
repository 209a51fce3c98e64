/*
 * Draws a toggle state. When active, it draws a colored oval with a darker rim on the right and
 * bottom, then the icon on top; when inactive, it draws only the icon, centered inside an area
 * inset by half the stroke width. Paints are built lazily on the first draw in each state, and
 * bounds changes recompute the oval rects and both icon offsets.
 */
package com.galtaza.demo2.views.customs.toggle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.ColorUtils;

public class StateRoundedDrawable extends StateDrawable {

    /**
     * Computed once at class load from the system display density: 1.5 dp, which is 3 px at
     * density 2.
     */
    private static final float inset = 1.5f * Resources.getSystem().getDisplayMetrics().density;
    /**
     * These fields mirror the parent's private ones, so this class keeps its own copies for its
     * draw and bounds logic.
     */
    private final int color;
    private final Bitmap activeBitmap;
    private final Bitmap inactiveBitmap;
    private Paint activePaint;
    private Paint inactivePaint;
    private boolean active = true;
    private float[] activeOffset = new float[]{0.0f, 0.0f};
    private float[] inactiveOffset = new float[]{0.0f, 0.0f};
    private RectF fillRect = new RectF();
    private RectF outlineRect = new RectF();
    private RectF iconRect = new RectF();
    private Paint strokePaint;
    private float strokeWidth;
    private Paint.Style style = Paint.Style.FILL_AND_STROKE;

    public StateRoundedDrawable(Context context, int iconRes, int color) {
        this(context, iconRes, iconRes, color);
    }

    public StateRoundedDrawable(Context context, int activeRes, int inactiveRes, int color) {
        this(context, ((BitmapDrawable) context.getResources().getDrawable(activeRes)).getBitmap(),
                ((BitmapDrawable) context.getResources().getDrawable(inactiveRes)).getBitmap(),
                color);
    }

    public StateRoundedDrawable(Context context, Bitmap activeBitmap, Bitmap inActiveBitmap, int color) {
        super(context, activeBitmap, inActiveBitmap, color);
        this.activeBitmap = activeBitmap;
        this.color = color;
        this.inactiveBitmap = inActiveBitmap;
        // Read in whole pixels from a dimension resource; half of it insets the inactive icon
        // area.
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.device_inner_toggle_stroke_size);
    }

    @Override
    public StateRoundedDrawable deActiveStroke() {
        // Switches the stored style to fill only and returns this for chaining.
        style = Paint.Style.FILL;
        return this;
    }

    /**
     * Private, so only this class's draw calls it. Paints are made once per state, and the stroke
     * paint is built together with the inactive paint.
     */
    private void initPaint(boolean actived) {
        if (actived) {
            if (activePaint == null) {
                activePaint = new Paint();
                activePaint.setAntiAlias(true);
            }
        } else if (inactivePaint == null) {
            inactivePaint = new Paint();
            strokePaint = new Paint();
            inactivePaint.setStyle(Paint.Style.FILL);
            inactivePaint.setAntiAlias(true);
            inactivePaint.setStyle(Paint.Style.FILL);
            strokePaint.setAntiAlias(true);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        initPaint(active);
        if (active) {
            // Order matters. The full-bounds oval goes first, in a color derived from color. The
            // smaller fill oval in color then covers it, leaving a rim on the right and bottom
            // only. One paint is shared, so the color is set before each oval.
            activePaint.setColor(ColorUtils.multiply(color, 0xffdddddd));
            canvas.drawOval(outlineRect, activePaint);
            activePaint.setColor(color);
            canvas.drawOval(fillRect, activePaint);
            drawIcon(canvas, activeBitmap, activeOffset[0], activeOffset[1], true);
        } else {
            // The inactive state draws only the icon, with no oval behind it.
            drawIcon(canvas, inactiveBitmap, inactiveOffset[0], inactiveOffset[1], false);
        }
    }

    /**
     * Draws the icon untinted with a null paint; the actived flag lets an override vary the icon
     * by state.
     */
    protected void drawIcon(Canvas canvas, Bitmap icon, float offsetX, float offsetY, boolean actived) {
        canvas.drawBitmap(icon, offsetX, offsetY, null);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // fillRect is the bounds cut by inset on the right and bottom only, while outlineRect
        // keeps the full bounds; that difference forms the rim.
        fillRect.set(bounds);
        outlineRect.set(bounds);
        fillRect.right -= inset;
        fillRect.bottom -= inset;
        iconRect.set(fillRect);
        float halfStrokeWidth = strokeWidth * 0.5f;
        iconRect.top += halfStrokeWidth;
        iconRect.left += halfStrokeWidth;
        iconRect.right -= halfStrokeWidth;
        iconRect.bottom -= halfStrokeWidth;

        // With bounds (0,0,48,48), inset 3, stroke 2 and a 24 px icon, the active offset is
        // (48-24)>>1 = 12 on each axis, centered in the full bounds. iconRect is (1,1,44,44), so
        // the inactive offset is 1+(43-24)*0.5 = 10.5.
        activeOffset[0] = bounds.left + ((bounds.width() - activeBitmap.getWidth()) >> 1);
        activeOffset[1] = bounds.top + ((bounds.height() - activeBitmap.getHeight()) >> 1);
        inactiveOffset[0] = iconRect.left + ((iconRect.width() - inactiveBitmap.getWidth()) * 0.5f);
        inactiveOffset[1] = iconRect.top + ((iconRect.height() - inactiveBitmap.getHeight()) * 0.5f);
    }

    @Override
    public void setActive(boolean active) {
        if (this.active == active)
            return;
        this.active = active;
        invalidateSelf();
    }

}
