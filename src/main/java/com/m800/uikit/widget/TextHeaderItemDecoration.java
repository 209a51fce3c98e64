/*
 * Item decoration that draws a text header above each RecyclerView item for which the supplied
 * Adapter returns non-null text. getItemOffsets reserves headerHeight pixels above each such item,
 * and onDraw writes the text into that gap at a fixed left margin. Without an adapter it reserves
 * no space and draws nothing.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.R;

public class TextHeaderItemDecoration extends RecyclerView.ItemDecoration {
    public interface Adapter {
        String getTextHeader(int position);
    }

    private Adapter adapter;
    private int headerHeight;
    private int leftMargin;
    private int topOffset;
    private Paint paint;

    public TextHeaderItemDecoration(Context context) {
        super();
        // The dimensions come from resources in pixels, and the text size is set equal to the
        // header height.
        headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.letter_height);
        leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.letter_margin_left);
        topOffset = context.getResources().getDimensionPixelOffset(R.dimen.letter_top);

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(headerHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This can be RecyclerView.NO_POSITION (-1) for a view that is being removed, so
        // getTextHeader must accept -1.
        int position = parent.getChildAdapterPosition(view);
        if (adapter != null && adapter.getTextHeader(position) != null) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (adapter == null) return;

        int childCount = parent.getChildCount();
        final int left = leftMargin + parent.getPaddingLeft();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);

            String text = adapter.getTextHeader(position);
            if (text != null) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The y value is the text baseline: with a child top of 300, no top margin and a
                // topOffset of 10, the baseline sits at 290, inside the band reserved above the
                // item.
                final int top = child.getTop() + params.topMargin - topOffset;
                c.drawText(text, left, top, paint);
            }
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }
}
