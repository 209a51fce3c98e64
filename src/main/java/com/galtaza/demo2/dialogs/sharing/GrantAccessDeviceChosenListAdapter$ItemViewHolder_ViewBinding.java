/*
 * Fills the row view fields of a GrantAccessDeviceChosenListAdapter item holder from its inflated
 * layout, and clears them again on unbind. The constructor looks up each field by resource id and
 * throws if a view is missing or has another class. Unbind may run only once per binding.
 */
package com.galtaza.demo2.dialogs.sharing;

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

public class GrantAccessDeviceChosenListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private GrantAccessDeviceChosenListAdapter.ItemViewHolder target;

  @UiThread
  public GrantAccessDeviceChosenListAdapter$ItemViewHolder_ViewBinding(
      GrantAccessDeviceChosenListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so each field is non-null once construction finishes.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_device_chosen, "field 'mContainer'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'mCheckBox'", CheckBox.class);
    target.deviceSwitch = Utils.findRequiredViewAsType(source, R.id.switch_device_chosen, "field 'deviceSwitch'", Switch.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrantAccessDeviceChosenListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the null check above rejects any later call.
    this.target = null;

    target.mContainer = null;
    target.mTextView = null;
    target.mCheckBox = null;
    target.deviceSwitch = null;
    target.cameraIcon = null;
  }
}
