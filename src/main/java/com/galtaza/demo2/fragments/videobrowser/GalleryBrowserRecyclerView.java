/*
 * A grid list whose column count follows a fixed column width and which trades places with an
 * empty view when its adapter has no items. onMeasure recomputes the span count after each measure
 * pass, and setAdapter moves one shared observer from the old adapter to the new one.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom recycler view - supports dynamic column width based android:columnWidth attribute
 */
public class GalleryBrowserRecyclerView extends RecyclerView {
    /**
     * Must be set before setAdapter for the initial check to apply; otherwise visibility waits for
     * the next full change, insert or remove.
     */
    private View emptyView;
    private int columnWidth;
    private GridLayoutManager layoutManager;

    /**
     * A full data change, or a range insert or remove, re-checks emptiness: an empty adapter shows
     * emptyView and removes the list from layout with GONE. Nothing happens until both an adapter
     * and an empty view are set.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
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
            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public GalleryBrowserRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.columnWidth });
            // Gives -1 when the attribute is absent, and columnWidth stays 0 when attrs is null;
            // onMeasure ignores both and keeps the single span set below.
            columnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }

        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {

            // Calculate column count
            int columns = Math.max(1, getMeasuredWidth() / columnWidth);
            // Whole columns only, at least one: a 1000 px list with 300 px columns gets 3 spans,
            // and a 200 px list still gets 1.
            layoutManager.setSpanCount(columns);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (getAdapter() != null) {
            // Detach from the outgoing adapter before super replaces it, or its changes would
            // still toggle visibility here.
            getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
            // Checks at once so visibility matches the new adapter before any change arrives.
            adapterDataObserver.onChanged();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }
}
