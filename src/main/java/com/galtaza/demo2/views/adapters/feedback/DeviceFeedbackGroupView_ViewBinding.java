/*
 * Connects DeviceFeedbackGroupView's title and arrow fields to views in the header layout and
 * clears them on unbind.
 */
package com.galtaza.demo2.views.adapters.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class DeviceFeedbackGroupView_ViewBinding implements Unbinder {
  private DeviceFeedbackGroupView target;

  @UiThread
  public DeviceFeedbackGroupView_ViewBinding(DeviceFeedbackGroupView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source, naming the field in the
    // message.
    target.groupTitleText = Utils.findRequiredViewAsType(source, R.id.account_setting_title, "field 'groupTitleText'", TextView.class);
    target.groupRightImg = Utils.findRequiredViewAsType(source, R.id.account_setting_forward, "field 'groupRightImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceFeedbackGroupView target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupTitleText = null;
    target.groupRightImg = null;
  }
}
