/*
 * Binds the five child views of a device subscription row to the fields of
 * UserSubPlanDeviceAdapter.ItemViewHolder by resource id, and nulls them on unbind so the holder
 * no longer references its views.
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

public class UserSubPlanDeviceAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private UserSubPlanDeviceAdapter.ItemViewHolder target;

  @UiThread
  public UserSubPlanDeviceAdapter$ItemViewHolder_ViewBinding(
      UserSubPlanDeviceAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // A missing id or wrong view type makes the lookup throw, naming the field in the message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_device_chosen, "field 'mContainer'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'mCheckBox'", CheckBox.class);
    target.deviceSwitch = Utils.findRequiredViewAsType(source, R.id.switch_device_chosen, "field 'deviceSwitch'", Switch.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSubPlanDeviceAdapter.ItemViewHolder target = this.target;
    // Only one unbind is allowed; clearing target first makes any repeat call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTextView = null;
    target.mCheckBox = null;
    target.deviceSwitch = null;
    target.cameraIcon = null;
  }
}
