/*
 * Binds the server-location fragment's number picker to the view with id picker_server_location in
 * a given view tree, and unbind clears that reference again. The constructor must run before
 * unbind, and unbind may run only once.
 */
package com.galtaza.demo2.dialogs.changeurl;

import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ChangeServerLocationDialogFragment_ViewBinding implements Unbinder {
  private ChangeServerLocationDialogFragment target;

  @UiThread
  public ChangeServerLocationDialogFragment_ViewBinding(
      ChangeServerLocationDialogFragment target, View source) {
    this.target = target;

    target.mServerPicker = Utils.findRequiredViewAsType(source, R.id.picker_server_location, "field 'mServerPicker'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeServerLocationDialogFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServerPicker = null;
  }
}
