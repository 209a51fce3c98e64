/*
 * Connects a SliderAdapter.ViewHolder to its row layout. The constructor looks up the required
 * image view in the source view and stores it in the holder, and unbind clears both that field and
 * the stored holder.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SliderAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SliderAdapter.ViewHolder target;

    @UiThread
    public SliderAdapter$ViewHolder_ViewBinding(SliderAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageview_slider, "field 'mImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SliderAdapter.ViewHolder target = this.target;
        // A second call finds target already null and throws, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageView = null;
    }
}
