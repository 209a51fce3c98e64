/*
 * Binds the three views of a device-selection row into the holder's fields and clears them again
 * on unbind.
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

public class DeviceSelectionAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DeviceSelectionAdapter.ItemViewHolder holder;

  @UiThread
  public DeviceSelectionAdapter$ItemViewHolder_ViewBinding(DeviceSelectionAdapter.ItemViewHolder holder,
      View source) {
    this.holder = holder;

    // The field description is used in the error ButterKnife raises when the view is absent from
    // the row layout.
    holder.deviceContainer = Utils.findRequiredView(source, R.id.layout_device_container, "field 'deviceContainer'");
    holder.deviceImg = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'deviceImg'", ImageView.class);
    holder.deviceModelName = Utils.findRequiredViewAsType(source, R.id.text_device_model, "field 'deviceModelName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSelectionAdapter.ItemViewHolder holder = this.holder;
    // A second unbind fails fast, because the holder reference is nulled on the first call.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.deviceContainer = null;
    holder.deviceImg = null;
    holder.deviceModelName = null;
  }
}
