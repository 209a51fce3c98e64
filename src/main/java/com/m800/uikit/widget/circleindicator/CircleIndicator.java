package com.m800.uikit.widget.circleindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page dots under the profile cover pagers; setViewPager binds it to a pager.
 */
public class CircleIndicator extends me.relex.circleindicator.CircleIndicator {

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
