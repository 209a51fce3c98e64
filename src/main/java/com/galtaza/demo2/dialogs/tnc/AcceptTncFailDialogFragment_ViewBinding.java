/*
 * Wires the try-again and cancel buttons of the accept-failure dialog to the fragment's two
 * handlers through debouncing listeners; it binds no fields. Unbind detaches both listeners and
 * can run only once.
 */
package com.galtaza.demo2.dialogs.tnc;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class AcceptTncFailDialogFragment_ViewBinding implements Unbinder {
  private AcceptTncFailDialogFragment target;

  /**
   * Both button references are kept only so unbind can remove their listeners.
   */
  private View viewTryAgain;

  private View viewCancel;

  @UiThread
  public AcceptTncFailDialogFragment_ViewBinding(final AcceptTncFailDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_tandc_try_again, "method 'onTandcTryAgainClicked'");
    viewTryAgain = view;
    // Debouncing keeps a double tap from firing try-again twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTandcTryAgainClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tandc_cancel, "method 'onTandcCancelClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTandcCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listeners hold the fragment directly, so removing them is what actually stops
    // further calls into it.
    viewTryAgain.setOnClickListener(null);
    viewTryAgain = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
