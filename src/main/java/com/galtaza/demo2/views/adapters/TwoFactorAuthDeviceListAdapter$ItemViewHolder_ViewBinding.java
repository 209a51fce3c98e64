/*
 * Binds the three child views of a two-factor device row to the matching fields of
 * TwoFactorAuthDeviceListAdapter.ItemViewHolder by resource id, and clears those fields again on
 * unbind.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TwoFactorAuthDeviceListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TwoFactorAuthDeviceListAdapter.ItemViewHolder target;

  @UiThread
  public TwoFactorAuthDeviceListAdapter$ItemViewHolder_ViewBinding(
      TwoFactorAuthDeviceListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the inflated row or the view has the wrong type,
    // and the quoted field name appears in that error.
    target.deviceText = Utils.findRequiredViewAsType(source, R.id.text_device, "field 'deviceText'", TextView.class);
    target.deviceImg = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'deviceImg'", ImageView.class);
    target.deviceRemoveBtn = Utils.findRequiredViewAsType(source, R.id.btn_remove, "field 'deviceRemoveBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFactorAuthDeviceListAdapter.ItemViewHolder target = this.target;
    // Unbinding may happen only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceText = null;
    target.deviceImg = null;
    target.deviceRemoveBtn = null;
  }
}
