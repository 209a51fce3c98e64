/*
 * Links the pairing-instruction fragment to its layout. Required lookups fill the status text,
 * pairing layout and continue button fields, and clicks on the button reach onContinueClick
 * through a debouncing listener. unbind() reverses this and can run only once.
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

public class RepeaterPairingInstructionFlowFragment_ViewBinding implements Unbinder {
  private RepeaterPairingInstructionFlowFragment target;

  /**
   * Held only to remove the click listener during unbind.
   */
  private View continueBtnView;

  @UiThread
  public RepeaterPairingInstructionFlowFragment_ViewBinding(
      final RepeaterPairingInstructionFlowFragment target, View source) {
    this.target = target;

    View view;
    target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingInstructionText'", TextView.class);
    target.mRepeaterPairingView = Utils.findRequiredViewAsType(source, R.id.layout_repeater_pairing, "field 'mRepeaterPairingView'", ViewGroup.class);
    // The button is looked up once and then cast, because the same view serves as both the field
    // value and the click source.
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
    RepeaterPairingInstructionFlowFragment target = this.target;
    // Clearing target before nulling the fields makes any repeated unbind fail here instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairingInstructionText = null;
    target.mRepeaterPairingView = null;
    target.mContinueBtn = null;

    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
  }
}
