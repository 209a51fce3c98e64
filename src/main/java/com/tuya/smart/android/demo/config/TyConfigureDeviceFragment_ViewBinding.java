/*
 * Connects two views in the fragment's layout to its settings and help methods, and undoes that on
 * unbind. The constructor finds each view, keeps it in a field and sets a debouncing click
 * listener; unbind later clears the listeners, the fields and the target.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tuya.sdk.log.R;

public class TyConfigureDeviceFragment_ViewBinding implements Unbinder {
  private TyConfigureDeviceFragment target;

  private View bottomButton;

  private View tipHelpView;

  @UiThread
  public TyConfigureDeviceFragment_ViewBinding(TyConfigureDeviceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source; the quoted text names the bound
    // method in that failure message.
    view = Utils.findRequiredView(source, R.id.tv_bottom_button, "method 'onClickSettings'");
    bottomButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

          target.onClickSettings();

      }
    });
    view = Utils.findRequiredView(source, R.id.add_device_tip_help, "method 'onClickHelp'");
    tipHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {

          target.onClickHelp();

      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops the anonymous listeners, which call into target, from keeping
    // the fragment reachable through the views.
    bottomButton.setOnClickListener(null);
    bottomButton = null;
    tipHelpView.setOnClickListener(null);
    tipHelpView = null;
  }
}
