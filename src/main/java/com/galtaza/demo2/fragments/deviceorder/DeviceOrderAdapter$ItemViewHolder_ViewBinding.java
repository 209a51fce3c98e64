/*
 * Fills the four fields of a device-order item holder (the row container, the name text, the
 * device icon and the reorder handle) from ids in the row view, and nulls them all in unbind. A
 * repeated unbind throws, because target is cleared before the fields.
 */
package com.galtaza.demo2.fragments.deviceorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceOrderAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DeviceOrderAdapter.ItemViewHolder target;

  @UiThread
  public DeviceOrderAdapter$ItemViewHolder_ViewBinding(DeviceOrderAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The container is looked up as a plain View without a cast; the adapter only attaches a touch
    // listener to it.
    target.mContainer = Utils.findRequiredView(source, R.id.relativelayout_device_chosen, "field 'mContainer'");
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
    target.reorderIcon = Utils.findRequiredViewAsType(source, R.id.img_reorder, "field 'reorderIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceOrderAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTextView = null;
    target.cameraIcon = null;
    target.reorderIcon = null;
  }
}
