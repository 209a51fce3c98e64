/*
 * Finds each sub-view of a device row by id inside the row's view and assigns it to the matching
 * field of the item holder, and unbind sets all those fields back to null. Binding happens once,
 * when the holder is built, and unbind is meant to be called once; the quoted field name is the
 * text ButterKnife reports if a required view is missing or has the wrong type.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RepeaterDeviceSelectionAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RepeaterDeviceSelectionAdapter.ItemViewHolder target;

  @UiThread
  public RepeaterDeviceSelectionAdapter$ItemViewHolder_ViewBinding(
      RepeaterDeviceSelectionAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredView(source, R.id.relativelayout_device_chosen, "field 'mContainer'");
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textview_device_chosen, "field 'mTextView'", TextView.class);
    target.cameraIcon = Utils.findRequiredViewAsType(source, R.id.icon_camera, "field 'cameraIcon'", ImageView.class);
    target.cbDeviceSelected = Utils.findRequiredViewAsType(source, R.id.checkbox_device_chosen, "field 'cbDeviceSelected'", CheckBox.class);
    target.imgRepeaterMini = Utils.findRequiredViewAsType(source, R.id.img_repeater, "field 'imgRepeaterMini'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeaterDeviceSelectionAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later unbind fails at the null
    // check above rather than running twice.
    this.target = null;

    target.mContainer = null;
    target.mTextView = null;
    target.cameraIcon = null;
    target.cbDeviceSelected = null;
    target.imgRepeaterMini = null;
  }
}
