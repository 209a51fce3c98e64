/*
 * Binds the views of a device chosen row holder to their layout ids and clears them again. The
 * constructor stores each view found in the row into the holder, and unbind nulls those fields and
 * can succeed only once.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DoNotDisturbDeviceChosenListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DoNotDisturbDeviceChosenListAdapter.ItemViewHolder target;

  @UiThread
  public DoNotDisturbDeviceChosenListAdapter$ItemViewHolder_ViewBinding(
      DoNotDisturbDeviceChosenListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type, so the row layout needs all five ids.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_device_chosen, "field 'mContainer'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'mCheckBox'", CheckBox.class);
    target.deviceSwitch = Utils.findRequiredViewAsType(source, R.id.switch_device_chosen, "field 'deviceSwitch'", Switch.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoNotDisturbDeviceChosenListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any repeated unbind call throw the exception above.
    this.target = null;

    target.mContainer = null;
    target.mTextView = null;
    target.mCheckBox = null;
    target.deviceSwitch = null;
    target.cameraIcon = null;
  }
}
