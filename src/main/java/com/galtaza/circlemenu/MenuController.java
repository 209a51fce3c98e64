/*
 * Places a list of menu buttons on an arc around a centre point and animates them between that
 * centre and the full radius to open or close the menu. The constructor gives every button the
 * same click and long-click handlers, then lays the buttons out open or collapsed according to the
 * initial flag. open and close pass each frame's ValueAnimator value to layoutButtons as the
 * radius. They change the opened flag and notify the listener only when the animation ends.
 * Selection effects and canvas drawing are handed to the ItemSelectionAnimator.
 */
package com.galtaza.circlemenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import java.util.List;

public class MenuController {

    /**
     * Built with this controller's centre and radius; it receives the angle of a tapped button and
     * does everything draw renders.
     */
    private final ItemSelectionAnimator selectionAnimator;

    private float startAngle; //the beginning angle of the pie

    private float sweepAngle; //sweep (range) of pie

    private int radius; //outer radius of pie menu
    private float centerX;
    private float centerY;

    private List<CircleMenuButton> items;

    /**
     * Changes only when an open or close animation ends, or through setOpened, so while an
     * animation runs it still holds the state from before it.
     */
    private boolean opened;

    private final MenuControllerListener listener;

    MenuController(Context context, List<CircleMenuButton> items, final MenuControllerListener listener,
                   float centerX, float centerY,
                   float startAngle, float sweepAngle, int radius, boolean opened, final boolean showHints) {
        this.items = items;
        this.centerX = centerX;
        this.centerY = centerY;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.radius = radius;
        this.opened = opened;

        this.listener = listener;
        selectionAnimator = new ItemSelectionAnimator(context, this, listener, centerX, centerY, radius);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final CircleMenuButton button = (CircleMenuButton) v;
                if (button.isShowClickAnim()) {
                    // Same angle layoutButtons gives this item: with startAngle 0, sweepAngle 360
                    // and four items, the item at index 2 gets 0 + 90 * 2 = 180 degrees.
                    final float angle = startAngle + (sweepAngle / items.size()) * items.indexOf(v);
                    selectionAnimator.startSelectAnimation(button, angle);
                }
                listener.onClick(button);
            }
        };
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CircleMenuButton button = (CircleMenuButton) v;
                if (showHints) {
                    Toast.makeText(button.getContext(), button.getHintText(), Toast.LENGTH_SHORT).show();
                }
                // When false the long press is not consumed, so lifting the finger still delivers
                // a normal click.
                return showHints; //return showHint
            }
        };
        for (final CircleMenuButton item : this.items) {
            item.setOnClickListener(clickListener);
            item.setOnLongClickListener(longClickListener);
        }
        // A closed menu starts with every button stacked at the centre; visibility is left as the
        // buttons already have it.
        layoutButtons(opened ? radius : 0);
    }

    /**
     * Item i lands at startAngle + i * sweepAngle / count degrees on a circle of the given radius,
     * so radius 0 stacks all items on the centre. An empty list does nothing.
     */
    private void layoutButtons(float radious) {
        final int count = items.size();
        final float halfAngle = sweepAngle / count;
        float currentAngle = startAngle;

        for (int i = 0; i < count; i++) {
            CircleMenuButton mb = items.get(i);

            // Rounded to whole pixels: with centre (100, 100), radius 50 and angle 90, x stays 100
            // and y becomes 150, since screen y grows downward.
            float newX = Math.round((float) (centerX + radious * Math.cos(Math.toRadians(currentAngle))));
            float newY = Math.round((float) (centerY + radious * Math.sin(Math.toRadians(currentAngle))));
            mb.setX(newX);
            mb.setY(newY);
            if (currentAngle > startAngle + sweepAngle) {
                currentAngle -= sweepAngle;
            }
            currentAngle += halfAngle;
        }
    }

    void close(boolean animated) {
        if (!opened) {
            return;
        }
        // Buttons stay disabled after closing; only the end of an open animation enables them
        // again.
        setButtonsEnabled(false);
        layoutButtons(radius);
        listener.onCloseAnimationStart();
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(radius, 0);
        // A zero duration still finishes through the end listener, so the flag, visibility and
        // callbacks are updated the same way without animation.
        valueAnimator.setDuration(animated ? 200 : 0);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutButtons((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                opened = false;
                setButtonsVisible(false);
                listener.onCloseAnimationEnd();
            }
        });
        valueAnimator.start();
    }

    void setButtonsEnabled(boolean enabled) {
        for (CircleMenuButton mb : items) {
            mb.setEnabled(enabled);
        }
    }

    boolean isOpened() {
        return opened;
    }

    void draw(Canvas canvas) {
        selectionAnimator.draw(canvas);
    }

    /**
     * Opens the menu.
     *
     * @param animated true, if the menu should open with animation
     */
    void open(boolean animated) {
        if (opened) {
            return;
        }
        setButtonsEnabled(false);
        // Buttons are collapsed to the centre and made visible before animating, so they grow
        // outward from it.
        layoutButtons(0);
        setButtonsVisible(true);
        listener.onOpenAnimationStart();
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, radius);
        valueAnimator.setDuration(animated ? 200 : 0);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutButtons((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                opened = true;
                setButtonsEnabled(true);
                listener.onOpenAnimationEnd();
            }
        });
        valueAnimator.start();
    }


    void setOpened(boolean opened) {
        this.opened = opened;
    }

    /**
     * INVISIBLE rather than GONE, so hidden buttons keep their place in the layout.
     */
    void setButtonsVisible(boolean visible) {
        final int vis = visible ? View.VISIBLE : View.INVISIBLE;
        for (CircleMenuButton mb : items) {
            mb.setVisibility(vis);
        }
    }

    void toggle() {
        if (isOpened()) {
            close(true);
        } else {
            open(true);
        }
    }
}
