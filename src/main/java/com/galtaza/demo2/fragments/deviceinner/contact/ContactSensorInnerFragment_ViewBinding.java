/*
 * Fills the fragment's two text-view fields with views found by ID under the given root, and sets
 * them back to null on unbind.
 */
package com.galtaza.demo2.fragments.deviceinner.contact;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class ContactSensorInnerFragment_ViewBinding implements Unbinder {
  private ContactSensorInnerFragment target;

  @UiThread
  public ContactSensorInnerFragment_ViewBinding(ContactSensorInnerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, quoting the field name in its message, when the ID is absent
    // or the view is of another type.
    target.mSwitchStatusTextView = Utils.findRequiredViewAsType(source, R.id.text_close_status, "field 'mSwitchStatusTextView'", TextView.class);
    target.mBatteryTextView = Utils.findRequiredViewAsType(source, R.id.text_battery, "field 'mBatteryTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSensorInnerFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchStatusTextView = null;
    target.mBatteryTextView = null;
  }
}
