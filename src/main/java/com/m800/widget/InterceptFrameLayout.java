/*
 * Tracks two raw positions. One is the ACTION_DOWN point, used to decide whether to intercept. The
 * other is the last point reported, used to compute the deltas sent to the listener. Raw
 * coordinates are screen-based, so the deltas do not change if the layout itself moves.
 */
package com.m800.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that intercepts touch moves beyond a small threshold and
 * reports the position changes to a listener.
 */
public class InterceptFrameLayout extends FrameLayout {

    public interface OnPositionUpdateListener {
        public void onPositionUpdate(int dx, int dy);
    }

    private OnPositionUpdateListener positionListener;

    // Last position used.
    private int lastRawX = 0, lastRawY = 0;

    // Position at the last ACTION_DOWN.
    private int downRawX = 0, downRawY = 0;

    public InterceptFrameLayout(Context context) {
        this(context, null);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = lastRawX = (int) ev.getRawX();
                downRawY = lastRawY = (int) ev.getRawY();
                // Returning false lets children receive the down and any taps. Both positions are
                // reset here so every gesture starts fresh.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) ev.getRawX() - downRawX;
                int dy = (int) ev.getRawY() - downRawY;
                // Measures from the down point, not the last point. Example: down at (100,200),
                // move to (104,207) gives dy = 7 > 5, so the gesture is taken from the children.
                if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // lastRaw is not updated during interception, so the first delta reported here
                // spans from the down point and no movement is lost.
                int dx = (int) ev.getRawX() - lastRawX;
                int dy = (int) ev.getRawY() - lastRawY;
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                // A listener must be set before moves arrive here, because this call has no null
                // check.
                positionListener.onPositionUpdate(dx, dy);
            }
        }

        return false;
    }

    public void setUpdatePositionListener(OnPositionUpdateListener listener) {
        this.positionListener = listener;
    }
}
