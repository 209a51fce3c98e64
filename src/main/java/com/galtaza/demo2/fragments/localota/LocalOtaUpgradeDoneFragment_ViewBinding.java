/*
 * Connects the upgrade-done fragment to its layout. The constructor fills the fragment's device
 * image and continue button fields from the inflated view, and sends taps on that button to
 * onContinueClick. It must run on the UI thread before unbind, which nulls the fields and removes
 * the listener exactly once.
 */
package com.galtaza.demo2.fragments.localota;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LocalOtaUpgradeDoneFragment_ViewBinding implements Unbinder {
  private LocalOtaUpgradeDoneFragment target;

  private View viewContinue;

  @UiThread
  public LocalOtaUpgradeDoneFragment_ViewBinding(final LocalOtaUpgradeDoneFragment target,
      View source) {
    this.target = target;

    View view;
    target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'mDeviceImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    // The button view is kept here so unbind can still remove the listener after the fragment's
    // field has been nulled.
    viewContinue = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled,
    // so a double tap calls onContinueClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalOtaUpgradeDoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceImg = null;
    target.mContinueBtn = null;

    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}
