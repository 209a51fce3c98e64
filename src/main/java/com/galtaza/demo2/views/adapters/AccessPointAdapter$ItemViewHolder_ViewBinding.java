/*
 * Binds the six views of an access point row to its holder's fields and later clears them. The
 * constructor looks up each view by id in the row and assigns it with its expected type. unbind
 * nulls every field and can succeed only once.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AccessPointAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private AccessPointAdapter.ItemViewHolder target;

  @UiThread
  public AccessPointAdapter$ItemViewHolder_ViewBinding(AccessPointAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, and the
    // message names the field.
    target.container = Utils.findRequiredViewAsType(source, R.id.linearlayout_access_point_item_container, "field 'container'", LinearLayout.class);
    target.wifiName = Utils.findRequiredViewAsType(source, R.id.textview_access_point_item_name, "field 'wifiName'", TextView.class);
    target.wifiStrength = Utils.findRequiredViewAsType(source, R.id.imaveview_access_point_item_quality, "field 'wifiStrength'", ImageView.class);
    target.weakSignalWarning = Utils.findRequiredViewAsType(source, R.id.image_weak_signal_warning, "field 'weakSignalWarning'", ImageView.class);
    target.imgWifiLock = Utils.findRequiredViewAsType(source, R.id.img_wifi_lock, "field 'imgWifiLock'", ImageView.class);
    target.imgForward = Utils.findRequiredViewAsType(source, R.id.img_forward, "field 'imgForward'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccessPointAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so a second unbind call fails on the
    // check above.
    this.target = null;

    target.container = null;
    target.wifiName = null;
    target.wifiStrength = null;
    target.weakSignalWarning = null;
    target.imgWifiLock = null;
    target.imgForward = null;
  }
}
