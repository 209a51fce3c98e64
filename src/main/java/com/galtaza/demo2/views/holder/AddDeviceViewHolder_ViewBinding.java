/*
 * Fills and clears the add-device holder's view fields; ButterKnife.bind in the holder's
 * constructor finds this class by name and runs its constructor.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AddDeviceViewHolder_ViewBinding implements Unbinder {
  private AddDeviceViewHolder target;

  @UiThread
  public AddDeviceViewHolder_ViewBinding(AddDeviceViewHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field when the layout has no view with this id.
    target.mContainer = Utils.findRequiredView(source, R.id.item_container, "field 'mContainer'");
    target.mAddView1 = Utils.findRequiredView(source, R.id.imageview_device_pager_add_1, "field 'mAddView1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceViewHolder target = this.target;
    // A second unbind fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mAddView1 = null;
  }
}
