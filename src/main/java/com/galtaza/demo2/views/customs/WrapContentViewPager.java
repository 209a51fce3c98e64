package com.galtaza.demo2.views.customs;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager whose height follows its current page, under the name the dashboard layouts use; the
 * work is WrapViewPager's.
 */
public class WrapContentViewPager extends WrapViewPager {

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
