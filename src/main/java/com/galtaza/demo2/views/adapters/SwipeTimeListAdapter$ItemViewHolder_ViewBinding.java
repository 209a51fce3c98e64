/*
 * Binds the three views of a SwipeTimeListAdapter.ItemViewHolder by id from the row layout: the
 * container layout and the day and date text views. unbind clears them and drops the holder
 * reference, and it throws if called again.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SwipeTimeListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private SwipeTimeListAdapter.ItemViewHolder target;

    @UiThread
    public SwipeTimeListAdapter$ItemViewHolder_ViewBinding(SwipeTimeListAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_swipe_time_container, "field 'mContainer'", RelativeLayout.class);
        // The day and date fields are TextViews, so each lookup casts to TextView and fails if the
        // view at that id has another type.
        target.mDayImageView = Utils.findRequiredViewAsType(source, R.id.textview_swipe_time_day, "field 'mDayImageView'", TextView.class);
        target.mDateImageView = Utils.findRequiredViewAsType(source, R.id.textview_swipe_time_date, "field 'mDateImageView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SwipeTimeListAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mDayImageView = null;
        target.mDateImageView = null;
    }
}
