/*
 * Connects the disabled-status fragment to its inflated layout: the constructor looks up the title
 * text view and the continue button by id, stores the title in the fragment's field and routes
 * button clicks to onContinueClick, and unbind undoes each of these.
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

public class TwoFactorAuthDisabledFragment_ViewBinding implements Unbinder {
  private TwoFactorAuthDisabledFragment target;

  private View continueView;

  @UiThread
  public TwoFactorAuthDisabledFragment_ViewBinding(final TwoFactorAuthDisabledFragment target, View source) {
    this.target = target;

    View view;
    target.mTwoFactorAuthStatusTitleText = Utils.findRequiredViewAsType(source, R.id.text_2fa_status_title, "field 'mTwoFactorAuthStatusTitleText'", TextView.class);
    // Required lookups throw if the id is missing from the layout, naming the field or method in
    // the message.
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'onContinueClick'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFactorAuthDisabledFragment target = this.target;
    // Unbinding a second time fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTwoFactorAuthStatusTitleText = null;

    continueView.setOnClickListener(null);
    continueView = null;
  }
}
