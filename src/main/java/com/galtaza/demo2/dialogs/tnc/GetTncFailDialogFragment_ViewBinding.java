/*
 * Binds the failure message text into the get-terms-failure dialog and wires its try-again and
 * cancel buttons to the fragment's handlers through debouncing listeners. Unbind clears the bound
 * field and detaches both listeners, and a second call throws. A missing id in the layout fails at
 * bind time instead of at first use.
 */
package com.galtaza.demo2.dialogs.tnc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;

public class GetTncFailDialogFragment_ViewBinding implements Unbinder {
  private GetTncFailDialogFragment target;

  /**
   * Button references are kept only so unbind can remove their listeners; the buttons have no
   * fields of their own.
   */
  private View viewTryAgain;

  private View viewCancel;

  @UiThread
  public GetTncFailDialogFragment_ViewBinding(final GetTncFailDialogFragment target, View source) {
    this.target = target;

    View view;
    // The message view is the only bound field, so it is the only field unbind has to clear.
    target.getTncFailText = Utils.findRequiredViewAsType(source, R.id.text_get_terms_and_conditions_fail, "field 'getTncFailText'", TextView.class);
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
    GetTncFailDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw.
    this.target = null;

    // After this the fragment's reference to the message view is gone.
    target.getTncFailText = null;

    // The listeners hold the fragment directly, so removing them is what actually stops clicks
    // from reaching it.
    viewTryAgain.setOnClickListener(null);
    viewTryAgain = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
