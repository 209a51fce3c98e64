package com.galtaza.demo2.views.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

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
        // Only the child at the current item index is measured, with unbounded height, and the
        // pager is then fixed to exactly that height. If no child exists at that index, the
        // parent's height spec is kept.
        View view = getChildAt(getCurrentItem());
        if (view != null) {
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measureHeight = View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            heightMeasureSpec = measureHeight;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerPageListener();
    }

}
