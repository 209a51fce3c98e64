/*
 * Connects the auto-scan fragment to its layout. The constructor finds the status text, the
 * pairing layout and the continue button in the source view and assigns them to the fragment's
 * fields. It routes button clicks through a debouncing listener to onContinueClick. unbind() nulls
 * those fields and removes the listener.
 */
package com.galtaza.demo2.fragments.setup.instruction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class RepeaterAutoScanFragment_ViewBinding implements Unbinder {
  private RepeaterAutoScanFragment target;

  /**
   * Kept so unbind can detach the click listener from the same button.
   */
  private View continueBtnView;

  @UiThread
  public RepeaterAutoScanFragment_ViewBinding(final RepeaterAutoScanFragment target, View source) {
    this.target = target;

    View view;
    target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingInstructionText'", TextView.class);
    target.mRepeaterPairingView = Utils.findRequiredViewAsType(source, R.id.layout_repeater_pairing, "field 'mRepeaterPairingView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeaterAutoScanFragment target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairingInstructionText = null;
    target.mRepeaterPairingView = null;
    target.mContinueBtn = null;

    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
  }
}
