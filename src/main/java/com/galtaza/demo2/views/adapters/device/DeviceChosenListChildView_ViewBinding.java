/*
 * Connects the child row holder's annotated fields to views inside its row layout and clears them
 * on unbind; ButterKnife.bind in the holder's constructor creates it.
 */
package com.galtaza.demo2.views.adapters.device;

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

public class DeviceChosenListChildView_ViewBinding implements Unbinder {
  private DeviceChosenListChildView target;

  @UiThread
  public DeviceChosenListChildView_ViewBinding(DeviceChosenListChildView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the id is missing from the row or
    // the view has another type, so a layout mismatch shows up as soon as the holder is created.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_device_chosen, "field 'mContainer'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'mCheckBox'", CheckBox.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceChosenListChildView target = this.target;
    // A second unbind throws rather than passing silently, because the first call already dropped
    // the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTextView = null;
    target.mCheckBox = null;
    target.cameraIcon = null;
  }
}
