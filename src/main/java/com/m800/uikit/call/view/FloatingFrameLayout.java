/*
 * Lets a FrameLayout be dragged by reporting finger movement to a listener rather than moving
 * itself. A touch is taken from the child views once it drifts more than 5 pixels from where it
 * began, and each later move is reported as the raw screen delta since the previous event.
 */
package com.m800.uikit.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FloatingFrameLayout extends FrameLayout {

    private int downRawX;
    private int downRawY;
    private int lastRawX;
    private int lastRawY;

    private OnPositionUpdateListener positionListener;

    public FloatingFrameLayout(Context context) {
        this(context, null);
    }

    public FloatingFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = lastRawX = (int) ev.getRawX();
                downRawY = lastRawY = (int) ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                final int dx = (int) ev.getRawX() - downRawX;
                final int dy = (int) ev.getRawY() - downRawY;

                // Example: after a down at x=100, a move to x=104 stays with the child (dx 4),
                // while a move to x=106 is intercepted (dx 6). The threshold is measured from the
                // down point, not from the last move.
                if (Math.abs(dx) > 5 || Math.abs(dy) > 5)
                    return true;
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final int dx = (int) event.getRawX() - lastRawX;
                final int dy = (int) event.getRawY() - lastRawY;

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                positionListener.onPositionUpdate(dx, dy);
                break;
        }
        // Returning true for every action, DOWN included, keeps this view receiving the rest of
        // the gesture when it is touched directly.
        return true;
    }

    public interface OnPositionUpdateListener {
        void onPositionUpdate(int dx, int dy);
    }

    public void setUpdatePositionListener(OnPositionUpdateListener positionListener) {
        this.positionListener = positionListener;
    }
}
