/*
 * Binds three of the fragment's views by id and routes Continue clicks to onContinueClick. A
 * missing view or a view of the wrong type makes the constructor fail. unbind clears the fields
 * and the click listener, and it clears target first, so a second call throws.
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

public class RepeaterPairingInstructionFragment_ViewBinding implements Unbinder {
  private RepeaterPairingInstructionFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View continueView;

  @UiThread
  public RepeaterPairingInstructionFragment_ViewBinding(final RepeaterPairingInstructionFragment target,
      View source) {
    this.target = target;

    View view;
    target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingInstructionText'", TextView.class);
    target.mRepeaterPairingView = Utils.findRequiredViewAsType(source, R.id.layout_repeater_pairing, "field 'mRepeaterPairingView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on a previous one, so a
    // double tap opens one picker.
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
    RepeaterPairingInstructionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairingInstructionText = null;
    target.mRepeaterPairingView = null;
    target.mContinueBtn = null;

    continueView.setOnClickListener(null);
    continueView = null;
  }
}
