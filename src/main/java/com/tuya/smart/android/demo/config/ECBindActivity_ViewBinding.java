/*
 * Connects two required views of an ECBindActivity to its onClickSettings and onClickHelp handlers
 * through debouncing click listeners, keeping each view in a field so unbind can detach the
 * listeners and drop the target exactly once.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tuya.sdk.log.R;

public class ECBindActivity_ViewBinding implements Unbinder {
  private ECBindActivity target;

  private View view7f0a0bd4;

  private View view7f0a0071;

  @UiThread
  public ECBindActivity_ViewBinding(ECBindActivity target) {
    // The decor view serves as the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ECBindActivity_ViewBinding(final ECBindActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing; the text names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.tv_bottom_button, "method 'onClickSettings'");
    view7f0a0bd4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_device_tip_help, "method 'onClickHelp'");
    view7f0a0071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners drops the anonymous listeners' hold on the target.
    view7f0a0bd4.setOnClickListener(null);
    view7f0a0bd4 = null;
    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
  }
}
