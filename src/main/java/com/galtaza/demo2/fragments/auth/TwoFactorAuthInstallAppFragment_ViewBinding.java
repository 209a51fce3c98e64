/*
 * Wires the install-app fragment's two text views and two tappable layouts to its fields and click
 * handlers, then undoes that wiring in unbind. The constructor finds each required view in the
 * source hierarchy by id. It keeps the two layouts in its own fields so unbind can later detach
 * their listeners. The fragment reference is the only state that marks a live binding, so unbind
 * works once per instance.
 */
package com.galtaza.demo2.fragments.auth;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class TwoFactorAuthInstallAppFragment_ViewBinding implements Unbinder {
  private TwoFactorAuthInstallAppFragment target;

  /**
   * Kept only so unbind can remove the click listener that forwards to onOpenAppStoreClick.
   */
  private View installAppLayout;

  private View setupOnDifferentDeviceLayout;

  @UiThread
  public TwoFactorAuthInstallAppFragment_ViewBinding(
      final TwoFactorAuthInstallAppFragment target, View source) {
    this.target = target;

    View view;
    target.mInstallAppText = Utils.findRequiredViewAsType(source, R.id.text_install_app, "field 'mInstallAppText'", TextView.class);
    target.mSetupOnDifferentDevText = Utils.findRequiredViewAsType(source, R.id.text_setup_on_different_device, "field 'mSetupOnDifferentDevText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_install_app, "method 'onOpenAppStoreClick'");
    installAppLayout = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps, so the handler runs once
    // per burst rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenAppStoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setup_on_different_device, "method 'onSetupOnDifferentDeviceClick'");
    setupOnDifferentDeviceLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetupOnDifferentDeviceClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFactorAuthInstallAppFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstallAppText = null;
    target.mSetupOnDifferentDevText = null;

    // Detaching the listeners drops the anonymous objects that hold the fragment, so the layouts
    // no longer reach it.
    installAppLayout.setOnClickListener(null);
    installAppLayout = null;
    setupOnDifferentDeviceLayout.setOnClickListener(null);
    setupOnDifferentDeviceLayout = null;
  }
}
