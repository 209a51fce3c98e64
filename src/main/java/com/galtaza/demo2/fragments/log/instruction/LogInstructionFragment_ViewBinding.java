/*
 * Assigns the fragment's four view fields from the inflated layout and sends continue button
 * clicks to onContinueClick through a debouncing listener; unbind reverses both. findRequiredView
 * throws when an id is missing from the layout.
 */
package com.galtaza.demo2.fragments.log.instruction;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class LogInstructionFragment_ViewBinding implements Unbinder {
  private LogInstructionFragment target;

  /**
   * Held so that unbind can remove the click listener from the same view.
   */
  private View continueBtnView;

  @UiThread
  public LogInstructionFragment_ViewBinding(final LogInstructionFragment target, View source) {
    this.target = target;

    View view;
    target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingInstructionText'", TextView.class);
    target.mCherishPairingView = Utils.findRequiredView(source, R.id.layout_cherish_pairing, "field 'mCherishPairingView'");
    target.mCiaoPairingView = Utils.findRequiredView(source, R.id.layout_pairing, "field 'mCiaoPairingView'");
    // A single lookup serves both the mContinueBtn field and the click handler.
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
    LogInstructionFragment target = this.target;
    if (target == null) {
      // A second call to unbind fails here, because target was cleared by the first call.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are reset, which is how a repeated unbind is detected.
    this.target = null;

    target.mPairingInstructionText = null;
    target.mCherishPairingView = null;
    target.mCiaoPairingView = null;
    target.mContinueBtn = null;

    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
  }
}
