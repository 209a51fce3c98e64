/*
 * Binds the four views of a device row to its holder's fields and later clears them; unbind can
 * succeed only once.
 */
package com.galtaza.demo2.views.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceChosenListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run.
   */
  private DeviceChosenListAdapter.ItemViewHolder target;

  @UiThread
  public DeviceChosenListAdapter$ItemViewHolder_ViewBinding(
      DeviceChosenListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view has another type, and the
    // message names the field.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_device_chosen, "field 'mContainer'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'mCheckBox'", CheckBox.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceChosenListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call hits the check above and
    // throws.
    this.target = null;

    target.mContainer = null;
    target.mTextView = null;
    target.mCheckBox = null;
    target.cameraIcon = null;
  }
}
