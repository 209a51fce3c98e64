/*
 * Transitions between two drawables by scaling: slot 0 holds the one leaving and slot 1 the one
 * arriving. animateTo moves the old target into slot 0 and runs a 300 ms animator from 0 to 1;
 * each tick stores the value and redraws. draw shrinks the leaving drawable and grows the arriving
 * one around the center.
 */
package com.galtaza.demo2.views.customs.toggle;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TransitionDrawable extends TransslucentDrawable {

    protected final Drawable[] mDrawables = new Drawable[]{null, null};
    protected int[] mCenterPoint = new int[]{0, 0};
    protected float mAnimatingValue = 0.0f;
    protected int mHeight = -1;
    protected int mWidth = -1;
    private ValueAnimator mAnimator;

    protected TransitionDrawable() {}

    @TargetApi(11)
    public void animateTo(Drawable to) {
        // When a previous target exists, it becomes the leaving drawable; on the first call, slot
        // 0 keeps whatever the subclass set.
        final Drawable from = mDrawables[1];
        if (from != null)
            mDrawables[0] = from;
        to.setBounds(getBounds());
        mDrawables[1] = to;
        // Cancelling keeps a single animator driving the value at a time.
        if (mAnimator != null)
            mAnimator.cancel();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatingValue = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        valueAnimator.setDuration(300).start();
    }

    @Override
    public void draw(Canvas canvas) {
        final Drawable from = mDrawables[0];
        final Drawable to = mDrawables[1];
        final float scale = mAnimatingValue;
        // Before any animation the value is 0, so slot 1 may still be empty; after an animation
        // ends the value stays at 1. At 0.25, the leaving drawable is drawn at 0.75 scale and the
        // arriving one at 0.25.
        if (scale == 0.0f)
            from.draw(canvas);
        else if (scale == 1.0f)
            to.draw(canvas);
        else {
            final float down = 1.0f - scale;
            canvas.save();
            canvas.scale(down, down, mCenterPoint[0], mCenterPoint[1]);
            from.draw(canvas);
            canvas.restore();
            canvas.save();
            canvas.scale(scale, scale, mCenterPoint[0], mCenterPoint[1]);
            to.draw(canvas);
            canvas.restore();
        }
    }


    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The center comes from the bounds size, not offset by left and top; bounds (0,0,100,60)
        // give (50,30).
        mCenterPoint[0] = bounds.width() >> 1;
        mCenterPoint[1] = bounds.height() >> 1;
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        final Drawable from = mDrawables[0];
        if (from != null)
            from.setBounds(bounds);
        final Drawable to = mDrawables[1];
        if (to != null)
            to.setBounds(bounds);
    }

    /**
     * Returns true only when the size changed; the -1 defaults report no intrinsic size.
     */
    public boolean setSize(int width, int height) {
        if (mWidth == width && mHeight == height)
            return false;
        mWidth = width;
        mHeight = height;
        return true;
    }
}
