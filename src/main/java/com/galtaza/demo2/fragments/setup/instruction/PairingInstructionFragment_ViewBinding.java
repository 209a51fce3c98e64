/*
 * Connects the pairing fragment's status text, both illustration containers and the continue
 * button to views found in the given root view. It routes clicks on that button to onContinueClick
 * through a debouncing listener. unbind clears every field and the listener, and a second unbind
 * throws.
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

public class PairingInstructionFragment_ViewBinding implements Unbinder {
  private PairingInstructionFragment target;

  private View continueView;

  @UiThread
  public PairingInstructionFragment_ViewBinding(final PairingInstructionFragment target,
      View source) {
    this.target = target;

    View view;
    target.mPairingInstructionText = Utils.findRequiredViewAsType(source, R.id.text_pairing_status, "field 'mPairingInstructionText'", TextView.class);
    target.mCherishPairingView = Utils.findRequiredViewAsType(source, R.id.layout_cherish_pairing, "field 'mCherishPairingView'", ViewGroup.class);
    // Looked up as a plain View, matching the field's type; the fragment only changes its
    // visibility.
    target.mCiaoPairingView = Utils.findRequiredView(source, R.id.layout_pairing, "field 'mCiaoPairingView'");
    // A single lookup serves both the button field and the click handler; castView then checks
    // that the view really is a Button.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mContinueBtn' and method 'onContinueClick'");
    target.mContinueBtn = Utils.castView(view, R.id.btn_continue, "field 'mContinueBtn'", Button.class);
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
  }

  /**
   * target is nulled first, so a repeated call reaches the throw instead of clearing fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    PairingInstructionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPairingInstructionText = null;
    target.mCherishPairingView = null;
    target.mCiaoPairingView = null;
    target.mContinueBtn = null;

    continueView.setOnClickListener(null);
    continueView = null;
  }
}
