/*
 * Draws the selection ring for a tapped menu button and drives it with a half-second value
 * animation. startSelectAnimation records the button's angle and half-size, disables the
 * controller's buttons and starts the animator; each frame stores the swept angle and asks the
 * listener to redraw, and draw paints the arc only while the animating flag is set. The end
 * callback clears the flag before its redraw, so that redraw erases the ring, then re-enables the
 * buttons and reports the end.
 */
package com.galtaza.circlemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Selection animation of a menu button: a ring drawn on the menu's circle, starting at the
 * button's angle and sweeping once round. The buttons stay disabled while it runs.
 */
class ItemSelectionAnimator {
    private static final long DURATION = 500;   // ms
    private static final float STROKE_WIDTH_DP = 4;

    private final MenuController controller;
    private final MenuControllerListener listener;
    private final float centerX;
    private final float centerY;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * Set from start until the animator ends; while true, further starts are ignored and draw
     * paints the arc.
     */
    private boolean animating;
    private float startAngle;
    private float sweepAngle;
    private float offset;
    private float offsetY;

    /**
     * centerX and centerY are where the buttons' top-left corners circle, as MenuController
     * places them.
     */
    ItemSelectionAnimator(Context context, MenuController controller, MenuControllerListener listener,
                          float centerX, float centerY, int radius) {
        this.controller = controller;
        this.listener = listener;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    void startSelectAnimation(final CircleMenuButton button, float angle) {
        if (animating) {
            return;
        }
        animating = true;
        startAngle = angle;
        sweepAngle = 0;
        // Ring through the button's middle.
        offset = button.getWidth() / 2f;
        offsetY = button.getHeight() / 2f;
        controller.setButtonsEnabled(false);
        listener.onSelectAnimationStart(button);

        // The sweep grows from 0 to 360 degrees, so the ring closes into a full circle at the end.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (Float) animation.getAnimatedValue();
                listener.redrawView();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                listener.redrawView();
                controller.setButtonsEnabled(true);
                listener.onSelectAnimationEnd(button);
            }
        });
        animator.start();
    }

    void draw(Canvas canvas) {
        if (!animating) {
            return;
        }
        // The ring's center is the circle's center moved by half the button, e.g. centerX 100 and
        // a 40-pixel-wide button give cx 120; with radius 80 the oval spans x from 40 to 200.
        float cx = centerX + offset;
        float cy = centerY + offsetY;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angles are in degrees clockwise from the positive x axis, so a start of -90 begins at
        // the top.
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
    }
}
