/*
 * Binds the setup-done fragment's device image, continue button and repeater location hint from
 * its layout, and sends debounced continue clicks to onContinueClick. unbind nulls the three
 * fields and removes the click listener, throwing if the binding was already cleared.
 */
package com.galtaza.demo2.fragments.setup.finish;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class SetupDoneFragment_ViewBinding implements Unbinder {
  private SetupDoneFragment target;

  private View continueButtonView;

  @UiThread
  public SetupDoneFragment_ViewBinding(final SetupDoneFragment target, View source) {
    this.target = target;

    View view;
    target.mDeviceImg = Utils.findRequiredViewAsType(source, R.id.img_device, "field 'mDeviceImg'", ImageView.class);
    // Throws an exception naming both the field and the method if btn_continue is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueClick();
      }
    });
    target.mRepeaterLocationHintText = Utils.findRequiredViewAsType(source, R.id.text_repeater_location_hint, "field 'mRepeaterLocationHintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupDoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind hits the guard above.
    this.target = null;

    target.mDeviceImg = null;
    target.mContinueBtn = null;
    target.mRepeaterLocationHintText = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
