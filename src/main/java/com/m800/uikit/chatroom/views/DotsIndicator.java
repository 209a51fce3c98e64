/*
 * Draws three dots side by side and, once started, pulses each dot's size and opacity in a
 * staggered loop. start creates the animators on first use, attaches their stored update listeners
 * and starts them. Each update writes that dot's entry in scales or alphas and invalidates, and
 * draw reads those arrays. stop removes the listeners and ends the animators, and a later start
 * attaches them again from updateListeners. The layout follows the width and height of drawBounds,
 * which onBoundsChange keeps in step with the drawable's bounds.
 */
package com.m800.uikit.chatroom.views;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.ArrayList;

public class DotsIndicator extends Drawable implements Animatable {

    public static final float SCALE = 1f;
    public static final int ALPHA = 255;

    private static final Rect EMPTY_BOUNDS = new Rect();
    private boolean animatorsCreated;
    /**
     * Six animators with the default onCreateAnimators, a scale one and an alpha one per dot in
     * dot order; null until the first start.
     */
    private ArrayList<ValueAnimator> animators;
    /**
     * Listeners are kept apart from the animators so they can be attached again on each start
     * after stop has removed them.
     */
    private ArrayMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new ArrayMap<>();
    private int alpha = ALPHA;
    protected Rect drawBounds = EMPTY_BOUNDS;

    /**
     * Current scale and alpha of each dot, indexed by dot; written by the animator listeners and
     * read by draw.
     */
    private float[] scales = {SCALE, SCALE, SCALE};
    int[] alphas = {ALPHA, ALPHA, ALPHA};

    private Paint paint;

    public DotsIndicator() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private void initAnimators() {
        if (!animatorsCreated) {
            animators = onCreateAnimators();
            animatorsCreated = true;
        }
    }

    /**
     * Reports the state of the first animator only, and false for an empty list.
     */
    private boolean hasStartedAnimator() {
        for (ValueAnimator animator : animators)
            return animator.isStarted();
        return false;
    }

    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
    }

    private void stopAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // Listeners are removed before end, so end writes no final value into scales or
                // alphas and the dots keep their last animated state.
                if (animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    public void addUpdateListener(ValueAnimator animator,
                                  ValueAnimator.AnimatorUpdateListener updateListener) {
        updateListeners.put(animator, updateListener);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        draw(canvas, paint);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public int getHeight() {
        return drawBounds.height();
    }

    public int getWidth() {
        return drawBounds.width();
    }

    public void setDrawBounds(Rect rect) {
        setDrawBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void start() {
        // Animators are created lazily on the first start.
        initAnimators();

        // Guards against onCreateAnimators returning null.
        if (animators == null) {
            return;
        }

        // If the animators has already been started, then they should not be interrupted.
        if (hasStartedAnimator()) {
            return;
        }

        startAnimators();
        // Requests a redraw right away rather than waiting for the first animator update.
        invalidateSelf();
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    @Override
    public boolean isRunning() {
        // Like hasStartedAnimator, this answers from the first animator alone.
        if (animators == null) {
            return false;
        }
        for (ValueAnimator animator : animators)
            return animator.isRunning();
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setDrawBounds(bounds);
    }

    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Start delays per dot: the last dot starts at once and the first 350 ms later, half of a
        // 700 ms cycle, so the pulse runs from the right dot to the left one.
        int[] delays = new int[]{350, 175, 0};
        for (int i = 0; i < 3; i++) {
            final int animIndex = i;

            // Scale dips from full size to 75% and back every 700 ms and repeats forever, since -1
            // is ValueAnimator.INFINITE.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.75f, 1f);
            scaleAnim.setDuration(700);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[animIndex] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            // Alpha dips from 255 to 51 and back on the same timing, so each dot fades as it
            // shrinks.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 51, 255);
            alphaAnim.setDuration(700);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            addUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[animIndex] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }

    public void postInvalidate() {
        invalidateSelf();
    }


    public void draw(Canvas canvas, Paint paint) {
        int count = 3;
        // The radius fits three diameters plus two 6 px gaps into the width; e.g. width 60 gives
        // (60 - 12) / 6 = 8.
        float radius = (getWidth() - 6 * (count - 1)) / 6f;
        // Center of the first dot, which centers the row; with width 60 and radius 8, x = 30 - 2 *
        // 22 / 2 = 8, giving centers 8, 30 and 52. getWidth() / 2 and getHeight() / 2 are integer
        // divisions.
        float x = getWidth() / 2 - (count - 1) * (radius * 2 + 6) / 2;
        float y = getHeight() / 2;

        for (int i = 0; i < count; i++) {
            float cX = x + (radius * 2 + 6) * i;

            canvas.save();
            canvas.translate(cX, y);
            float scale = scales[i];
            // Scaling after the translate shrinks each dot about its own center.
            canvas.scale(scale, scale);
            // Combines the animated alpha with the drawable's own alpha; e.g. 51 * 128 / 255 = 25.
            paint.setAlpha(alphas[i] * alpha / 255);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        // A new Rect is built each time, so the shared EMPTY_BOUNDS default is never modified.
        drawBounds = new Rect(left, top, right, bottom);
    }
}
