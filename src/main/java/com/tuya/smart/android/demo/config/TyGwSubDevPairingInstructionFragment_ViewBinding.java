/*
 * Binds the sub-device instruction fragment's text, title, Continue button and checkbox fields to
 * the inflated layout, and routes Continue taps to onContinueClick through a debouncing listener.
 * unbind reverses all of this and throws if it is called a second time.
 */
package com.tuya.smart.android.demo.config;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tuya.sdk.log.R;

public class TyGwSubDevPairingInstructionFragment_ViewBinding implements Unbinder {
  private TyGwSubDevPairingInstructionFragment target;

  /**
   * Holds the Continue view only so unbind can detach its click listener.
   */
  private View view2131362015;

  @UiThread
  public TyGwSubDevPairingInstructionFragment_ViewBinding(final TyGwSubDevPairingInstructionFragment target,
      View source) {
    this.target = target;

    View view;
    // This id comes from com.tuya.sdk.log.R and the rest from com.galtaza.demo2.R. Each must match
    // a view in the inflated layout, or the lookup throws.
    target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.status_light_tip, "field 'mPairingInstructionText'", TextView.class);
    // A single lookup gives the view that is both cast into the field and given the click
    // listener.
    view = Utils.findRequiredView(source, com.galtaza.demo2.R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, com.galtaza.demo2.R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    view2131362015 = view;
    // Repeated fast taps are filtered out, so the configure event is not posted twice for one
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    target.mConfirmBlinkingCb = Utils.findRequiredViewAsType(source, com.galtaza.demo2.R.id.cb_confirm_blinking, "field 'mConfirmBlinkingCb'", CheckBox.class);
    target.mPairingInstructionTitleText = Utils.findRequiredViewAsType(source, com.galtaza.demo2.R.id.text_light_tip_title, "field 'mPairingInstructionTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyGwSubDevPairingInstructionFragment target = this.target;
    // Nulling target on the first call makes any later unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairingInstructionText = null;
    target.mContinueBtn = null;
    target.mConfirmBlinkingCb = null;
    target.mPairingInstructionTitleText = null;

    // The listener holds the fragment, so it is cleared along with the fields.
    view2131362015.setOnClickListener(null);
    view2131362015 = null;
  }
}
