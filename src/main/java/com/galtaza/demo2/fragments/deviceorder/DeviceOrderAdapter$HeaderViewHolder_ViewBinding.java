/*
 * Fills the header view holder's title TextView from the text_device_order_header id in the item
 * view, and nulls it in unbind. The lookup is required and typed, so a missing or mistyped view
 * fails while the holder is being created.
 */
package com.galtaza.demo2.fragments.deviceorder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceOrderAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private DeviceOrderAdapter.HeaderViewHolder target;

  @UiThread
  public DeviceOrderAdapter$HeaderViewHolder_ViewBinding(DeviceOrderAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.text_device_order_header, "field 'mTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceOrderAdapter.HeaderViewHolder target = this.target;
    // After the first unbind the target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
  }
}
