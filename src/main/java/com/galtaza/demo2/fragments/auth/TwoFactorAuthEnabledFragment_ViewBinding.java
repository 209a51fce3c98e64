/*
 * Wires the enabled-status fragment to its layout: three text views are looked up by id and stored
 * in the fragment's fields, and the continue button and the snapshot image get click listeners
 * calling onContinueClick and onTakeSnapshotClick. unbind clears the same fields and listeners in
 * one pass.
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

public class TwoFactorAuthEnabledFragment_ViewBinding implements Unbinder {
  private TwoFactorAuthEnabledFragment target;

  private View continueView;

  private View takeSnapshotView;

  @UiThread
  public TwoFactorAuthEnabledFragment_ViewBinding(final TwoFactorAuthEnabledFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable lookup; each listener's view is also kept in a field so unbind can
    // detach it.
    View view;
    target.mTwoFactorAuthStatusTitleText = Utils.findRequiredViewAsType(source, R.id.text_2fa_status_title, "field 'mTwoFactorAuthStatusTitleText'", TextView.class);
    target.mRecoveryValueText = Utils.findRequiredViewAsType(source, R.id.text_recovery_code_value, "field 'mRecoveryValueText'", TextView.class);
    target.mRecoveryCodeDescText = Utils.findRequiredViewAsType(source, R.id.text_recovery_code_desc, "field 'mRecoveryCodeDescText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onContinueClick'");
    continueView = view;
    // DebouncingOnClickListener ignores further clicks until a posted reset runs, so a fast double
    // tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_take_snapshot, "method 'onTakeSnapshotClick'");
    takeSnapshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakeSnapshotClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFactorAuthEnabledFragment target = this.target;
    // Unbinding twice throws; the target is cleared first so the check holds even if a later step
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTwoFactorAuthStatusTitleText = null;
    target.mRecoveryValueText = null;
    target.mRecoveryCodeDescText = null;

    continueView.setOnClickListener(null);
    continueView = null;
    takeSnapshotView.setOnClickListener(null);
    takeSnapshotView = null;
  }
}
