/*
 * Connects a DeviceCommonActivity's list view to its mListView field through a Butter Knife
 * lookup, and unbind releases that reference; each binding object can be unbound only once.
 */
package com.tuya.smart.android.demo.device.common;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceCommonActivity_ViewBinding implements Unbinder {
  private DeviceCommonActivity target;

  @UiThread
  public DeviceCommonActivity_ViewBinding(DeviceCommonActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set or
    // the required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceCommonActivity_ViewBinding(DeviceCommonActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_dp_list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceCommonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
