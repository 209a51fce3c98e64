/*
 * Extends ViewPager with a flag that turns swiping off. While the flag is false, both touch
 * handlers return false without calling ViewPager, so the pager never intercepts or drags. An
 * IllegalArgumentException thrown by ViewPager's intercept is treated as no interception.
 */
package com.m800.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPagingEnabled() {
        return pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The && short-circuits, so ViewPager never sees events while paging is disabled.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (final IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
