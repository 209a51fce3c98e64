/*
 * A RecyclerView that lays out its items in a grid whose column count follows the measured width,
 * and that trades places with an optional empty view when the adapter has no items. The
 * constructor reads android:columnWidth, and each onMeasure divides the width by it to set the
 * span count. setEmptyView should be called before setAdapter, because setAdapter registers the
 * observer and runs the first emptiness check right away.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class VideoBrowserRecyclerView extends RecyclerView {

    private View emptyView;  // shown instead of the list when the adapter has no items
    private int columnWidth; // if set, the span count is derived from it

    // For grid layout mode
    private GridLayoutManager gridLayoutManager;

    public VideoBrowserRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            int[] attrsArray = {android.R.attr.columnWidth};
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // -1 when the attribute is missing; with no attrs at all the field stays 0, and either
            // way the single column set below is kept.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        // start with a single column per row
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int widthHeight) {
        super.onMeasure(widthSpec, widthHeight);
        if (columnWidth > 0) {
            // Calculate total columns
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }

    /* EMPTY VIEW HANDLING */

    private RecyclerView.AdapterDataObserver emptyViewObserver = new RecyclerView.AdapterDataObserver() {
        // Range insert and remove notifications re-check emptiness through onChanged.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onChanged() {
            Adapter<?> adapter =  getAdapter();
            // Does nothing until both an adapter and an empty view are present.
            if(adapter != null && emptyView != null) {
                if(adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    // The list itself is hidden, not just covered, so only one of the two is ever
                    // visible.
                    VideoBrowserRecyclerView.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    VideoBrowserRecyclerView.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        if(adapter != null) {
            // A null adapter registers nothing, and the check below then returns early.
            adapter.registerAdapterDataObserver(emptyViewObserver);
        }
        // Runs the check at once so that visibility is right before the first notification.
        emptyViewObserver.onChanged();
    }

    public void setEmptyView(View view){
        emptyView = view;
    }
}
