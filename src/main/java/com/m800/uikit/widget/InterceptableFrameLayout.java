/*
 * Stops touches from reaching child views while setChildClickEnabled(false) is in effect, by
 * having the layout intercept every touch event itself; with the default true, interception
 * follows normal FrameLayout behavior.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This FrameLayout can disable the click event of its children.
 */
public class InterceptableFrameLayout extends FrameLayout {

    private boolean childClickEnabled = true;

    public InterceptableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public InterceptableFrameLayout(@NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (childClickEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning true claims the gesture for this layout, so a child that was already touched
        // gets a cancel event and no later events of that gesture.
        return true;
    }

    public void setChildClickEnabled(boolean enabled) {
        this.childClickEnabled = enabled;
    }
}
