/*
 * Connects DeviceFeedbackChildView's five view fields to views in the row layout and clears them
 * again. The constructor looks each view up by id inside the source view and casts it to the
 * field's type. unbind drops the holder reference and nulls every field, so the holder no longer
 * keeps those views.
 */
package com.galtaza.demo2.views.adapters.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceFeedbackChildView_ViewBinding implements Unbinder {
  private DeviceFeedbackChildView target;

  @UiThread
  public DeviceFeedbackChildView_ViewBinding(DeviceFeedbackChildView target, View source) {
    this.target = target;

    // The required lookup throws when the id is absent from source, and the quoted field name goes
    // into that error message.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.relativelayout_device_chosen, "field 'mContainer'", RelativeLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'mCheckBox'", RadioButton.class);
    target.deviceSwitch = Utils.findRequiredViewAsType(source, R.id.switch_device_chosen, "field 'deviceSwitch'", Switch.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFeedbackChildView target = this.target;
    // A second unbind finds target already null and throws, so a binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTextView = null;
    target.mCheckBox = null;
    target.deviceSwitch = null;
    target.cameraIcon = null;
  }
}
