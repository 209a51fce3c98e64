/*
 * Connects an ItemViewHolder's three view fields to the row layout and later releases them. The
 * constructor looks up each view by resource id in the given row view and fails if one is missing
 * or has the wrong type. unbind nulls the fields so the holder no longer references the views.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyGwSelectionAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. unbind sets it to null so that a second unbind call can be detected.
     */
    private TyGwSelectionAdapter.ItemViewHolder viewHolder;

    @UiThread
    public TyGwSelectionAdapter$ItemViewHolder_ViewBinding(TyGwSelectionAdapter.ItemViewHolder itemViewHolder, View view) {
        this.viewHolder = itemViewHolder;
        itemViewHolder.deviceContainer = Utils.findRequiredView(view, R.id.layout_device_container, "field \'deviceContainer\'");
        itemViewHolder.deviceImg = Utils.findRequiredViewAsType(view, R.id.img_device, "field \'deviceImg\'", ImageView.class);
        itemViewHolder.deviceModelName = Utils.findRequiredViewAsType(view, R.id.text_device_model, "field \'deviceModelName\'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TyGwSelectionAdapter.ItemViewHolder itemViewHolder = this.viewHolder;
        // A second unbind finds the holder already null and throws instead of doing nothing.
        if (itemViewHolder != null) {
            this.viewHolder = null;
            itemViewHolder.deviceContainer = null;
            itemViewHolder.deviceImg = null;
            itemViewHolder.deviceModelName = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
