/*
 * Connects the group header holder's title and icon fields to their views in the header layout and
 * clears them on unbind; ButterKnife.bind in the holder's constructor creates it.
 */
package com.galtaza.demo2.views.adapters.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceChosenListGroupView_ViewBinding implements Unbinder {
  private DeviceChosenListGroupView target;

  @UiThread
  public DeviceChosenListGroupView_ViewBinding(DeviceChosenListGroupView target, View source) {
    this.target = target;

    // Both views must exist in the inflated header with these types, or construction throws.
    target.groupTitleText = Utils.findRequiredViewAsType(source, R.id.account_setting_title, "field 'groupTitleText'", TextView.class);
    target.groupRightImg = Utils.findRequiredViewAsType(source, R.id.account_setting_forward, "field 'groupRightImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceChosenListGroupView target = this.target;
    // Unbinding twice throws, since the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupTitleText = null;
    target.groupRightImg = null;
  }
}
