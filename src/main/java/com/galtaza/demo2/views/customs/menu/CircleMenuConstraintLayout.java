/*
 * A ConstraintLayout that takes over vertical drags from its children. Once a gesture's raw Y has
 * moved more than the platform touch slop from where it went down, onInterceptTouchEvent returns
 * true for that move and every later one until up or cancel. The children then get a cancel, and
 * this layout's own touch handling gets the rest of the gesture.
 */
package com.galtaza.demo2.views.customs.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CircleMenuConstraintLayout extends ConstraintLayout {
    private int touchSlop;
    private boolean isDragging;
    private float lastRawY;
    private View.OnTouchListener onInterceptTouchListener;

    public CircleMenuConstraintLayout(Context context) {
        super(context);

        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (onInterceptTouchListener != null) {
            // The listener sees every event that passes through interception, before the drag
            // check, and its return value is ignored.
            onInterceptTouchListener.onTouch(this, event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                lastRawY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    return true;
                }

                // Compared with the down point rather than the previous move, so slow drags still
                // pass the slop.
                float dy = event.getRawY() - lastRawY;
                if (Math.abs(dy) > touchSlop) {
                    isDragging = true;
                    return true;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }
        return false;
    }

    public void setOnInterceptTouchListener(View.OnTouchListener onInterceptTouchListener) {
        this.onInterceptTouchListener = onInterceptTouchListener;
    }

    public CircleMenuConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTouchSlop();
    }

    public CircleMenuConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTouchSlop();
    }
}
