/*
 * Fills the two view fields of a TyGwViewHolder from its item view and clears them again on
 * unbind. Both views are required: a missing ID or a wrong view type makes the lookup throw.
 * unbind may be called once; a second call throws.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TyGwAdapter$TyGwViewHolder_ViewBinding implements Unbinder {
  private TyGwAdapter.TyGwViewHolder target;

  @UiThread
  public TyGwAdapter$TyGwViewHolder_ViewBinding(TyGwAdapter.TyGwViewHolder target, View source) {
    this.target = target;

    // Both IDs come from com.galtaza.demo2.R and must exist in the item layout the holder was
    // built from.
    target.gwImg = Utils.findRequiredViewAsType(source, R.id.ic_gw, "field 'gwImg'", ImageView.class);
    target.gwNameText = Utils.findRequiredViewAsType(source, R.id.text_gw_name, "field 'gwNameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyGwAdapter.TyGwViewHolder target = this.target;
    // this.target is nulled below, so a repeated unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gwImg = null;
    target.gwNameText = null;
  }
}
