package com.galtaza.demo2.views.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

// support different size views in a view pager
public class WrapViewPager extends ViewPager {

    public WrapViewPager(Context context) {
        super(context);
        registerPageListener();
    }

    private void registerPageListener() {
        // Selecting a page triggers a new layout pass, so the pager height follows the newly shown
        // page.
        this.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // current selected page, request the form measure height again
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the page of the current item is measured, with unbounded height, and the pager is
        // then fixed to exactly that height. The pager adds and drops page views as they come and
        // go, so a child's index is not its page: the page is the one its layout params hold. If
        // no child holds that page, the parent's height spec is kept.
        View view = null;
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            if (!params.isDecor && pageOf(params) == getCurrentItem()) {
                view = getChildAt(i);
            }
        }
        if (view != null) {
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measureHeight = View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            heightMeasureSpec = measureHeight;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // The pager keeps each page's position in its layout params, out of reach of subclasses.
    private static int pageOf(LayoutParams params) {
        try {
            Field position = LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(params);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPageListener();
    }

}
